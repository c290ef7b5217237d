package com.obvelio.chessmatesfree.billing.google.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase JSON the billing service returns.
 */
public class BillingPurchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final int purchaseState;

    /**
     * Throws JSONException when the text is not a JSON object; missing fields stay empty (0 for
     * the state, which is "purchased").
     */
    public BillingPurchase(String purchaseJson) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        sku = json.optString("productId");
        orderId = json.optString("orderId");
        token = json.optString("purchaseToken");
        purchaseState = json.optInt("purchaseState");
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
