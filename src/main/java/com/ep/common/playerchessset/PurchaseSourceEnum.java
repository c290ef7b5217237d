/*
 * Sources a purchase can come from, each carrying a numeric id and a readable description.
 */
package com.ep.common.playerchessset;

public enum PurchaseSourceEnum {
    AIAP(1, "Amazon In-app Purchasing"),
    GIAP(2, "Google In-app Purchasing"),
    PROMO(3, "Manual Promotion");

    private Integer purchaseSourceId;
    private String description;
    
    private PurchaseSourceEnum(Integer purchaseSourceId, String description) {
        this.purchaseSourceId = purchaseSourceId;
        this.description = description;
    }

    /**
     * Scans the constants comparing ids with equals, so 2 gives GIAP; an unknown id such as 4, or
     * a null id, matches none and throws IllegalArgumentException.
     */
    public static PurchaseSourceEnum getPurchaseSourceById(Integer purchaseSourceId) {
        for(PurchaseSourceEnum pse : PurchaseSourceEnum.values()) {
            if(pse.getPurchaseSourceId().equals(purchaseSourceId))
                return pse;
        }
        throw new IllegalArgumentException("Unable to find id: " + purchaseSourceId);
    }

    public String getDescription() {
        return description;
    }

    public Integer getPurchaseSourceId() {
        return purchaseSourceId;
    }
}
