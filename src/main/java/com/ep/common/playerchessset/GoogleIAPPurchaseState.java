/*
 * Purchase states whose declaration order turns an integer state into a constant.
 */
package com.ep.common.playerchessset;

public enum GoogleIAPPurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static GoogleIAPPurchaseState valueOf(int purchaseState) {
        GoogleIAPPurchaseState[] values = values();
        // Index by position: 0 gives PURCHASED and 2 REFUNDED, while -1 or 3 falls back to
        // CANCELED instead of throwing.
        return purchaseState >= 0 && purchaseState < values.length ?
               values[purchaseState] :
               CANCELED;
    }
}
