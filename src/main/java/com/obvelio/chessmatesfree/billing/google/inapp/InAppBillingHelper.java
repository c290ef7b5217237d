package com.obvelio.chessmatesfree.billing.google.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Google Play In-app Billing (API version 3) for one-time products. startSetup binds the Play
 * billing service; the other calls need a successful setup. A purchase is started from an
 * activity, whose onActivityResult must pass the result to handleActivityResult. Inventory and
 * consume run on a worker thread. Listeners are called on the main thread. Purchases are not
 * checked against the public key.
 */
public class InAppBillingHelper {
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        /**
         * The purchase is null unless the result is a success.
         */
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    private final Context context;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /** Request code and listener of the purchase flow waiting for its activity result. */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    /**
     * The key is taken for the callers' sake only; no signature is verified with it.
     */
    public InAppBillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the billing service and checks that it supports in-app products. With no service
     * answering the billing intent, the listener gets a failure at once.
     */
    public void startSetup(final SetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onSetupFinished(new BillingResult(response, response == RESULT_OK
                            ? "Setup successful." : "In-app billing is not supported."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(RESULT_ERROR, "Setup failed: " + e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        connection = serviceConnection;
    }

    /**
     * Asks the service for the purchase screen and starts it for result with the given request
     * code. When the service refuses (1 user cancelled, 7 item already owned...) the listener gets
     * that failure at once; otherwise it is called from handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy " + sku + "."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Unable to start the purchase: " + e), null);
        }
    }

    /**
     * Returns false for a result that is not the purchase flow's; otherwise reads the response
     * code and purchase data, tells the purchase listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        int response = data == null ? RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            // A cancelled screen with no code of its own counts as cancelled by the user.
            listener.onPurchaseFinished(new BillingResult(response == RESULT_OK ? RESULT_USER_CANCELED : response,
                    "Purchase not completed."), null);
            return true;
        }

        BillingPurchase purchase;
        try {
            purchase = new BillingPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Unreadable purchase data."), null);
            return true;
        }
        listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchase successful."), purchase);
        return true;
    }

    /**
     * Lists the owned in-app products on a worker thread.
     */
    public void queryInventory(final QueryInventoryFinishedListener listener) {
        new AsyncTask<Void, Void, BillingResult>() {
            final BillingInventory inventory = new BillingInventory();

            @Override
            protected BillingResult doInBackground(Void... params) {
                try {
                    Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response != RESULT_OK) {
                        return new BillingResult(response, "Unable to list the purchases.");
                    }
                    for (String purchaseData : ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                        inventory.addPurchase(new BillingPurchase(purchaseData));
                    }
                    return new BillingResult(RESULT_OK, "Inventory refreshed.");
                } catch (RemoteException e) {
                    return new BillingResult(RESULT_ERROR, "Unable to list the purchases: " + e);
                } catch (JSONException e) {
                    return new BillingResult(RESULT_ERROR, "Unreadable purchase data.");
                }
            }

            @Override
            protected void onPostExecute(BillingResult result) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.execute();
    }

    /**
     * Consumes the purchase on a worker thread, so that its product can be bought again.
     */
    public void consume(final BillingPurchase purchase, final ConsumeFinishedListener listener) {
        new AsyncTask<Void, Void, BillingResult>() {
            @Override
            protected BillingResult doInBackground(Void... params) {
                try {
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    return new BillingResult(response, response == RESULT_OK
                            ? "Consumed " + purchase.getSku() + "." : "Unable to consume " + purchase.getSku() + ".");
                } catch (RemoteException e) {
                    return new BillingResult(RESULT_ERROR, "Unable to consume " + purchase.getSku() + ": " + e);
                }
            }

            @Override
            protected void onPostExecute(BillingResult result) {
                listener.onConsumeFinished(purchase, result);
            }
        }.execute();
    }

    /**
     * Unbinds the billing service; the helper cannot be used afterwards.
     */
    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        purchaseListener = null;
    }
}
