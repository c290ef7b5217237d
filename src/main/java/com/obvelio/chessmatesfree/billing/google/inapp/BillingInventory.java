package com.obvelio.chessmatesfree.billing.google.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, as queryInventory found them.
 */
public class BillingInventory {
    private final Map<String, BillingPurchase> purchases = new HashMap<String, BillingPurchase>();

    void addPurchase(BillingPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Null when the SKU is not owned.
     */
    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
