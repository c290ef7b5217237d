// Stand-in for the Google Play billing service (the Play Store app's answer to the intent
// "com.android.vending.billing.InAppBillingService.BIND"). Nothing registers it: a test that wants a billing
// service registers this one for the intent itself. No one pays here, so buying answers "user cancelled" unless the
// test marked the product owned with markOwned, then "item already owned"; owned products are listed and consumed.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingStandIn extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The purchase data of each owned product, by product id. Shared by every binding, as the store is. */
    private static final Map<String, JSONObject> owned = new ConcurrentHashMap<String, JSONObject>();

    /**
     * For tests only: the product counts as bought (a new order id and purchase token) until it is consumed.
     */
    public static void markOwned(String sku) {
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA." + UUID.randomUUID());
            purchase.put("productId", sku);
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, purchase);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return RESULT_OK;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
                    skus.add(entry.getKey());
                    data.add(entry.getValue().toString());
                    // The stand-in holds no signing key, so the purchases go unsigned.
                    signatures.add("");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext(); ) {
                    if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                        it.remove();
                        return RESULT_OK;
                    }
                }
                return RESULT_ITEM_NOT_OWNED;
            }
        };
    }
}
