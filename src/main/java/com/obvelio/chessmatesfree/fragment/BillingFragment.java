/*
 * Drives chess-set purchases and records Google receipts with the game server. On Google,
 * startPurchase stores the sku in productId and launches the purchase flow. The purchase listener
 * then queries the inventory, the inventory listener consumes the purchase, and a successful
 * consume builds a RecordGoogleChessSetPurchaseRequest. ReceiptUploadTask sends that request off
 * the main thread and then calls onPurchaseRecorded. On Amazon, startPurchase saves the skin id in
 * the shared preferences under the purchase request id. AmazonPurchaseObserver instances are
 * registered in onCreate and onStart, and onResume requests user data. The three Google listeners
 * share productId, the sku of the purchase in progress.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.ep.common.chessmates.v1.request.RecordGoogleChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.response.RecordGoogleChessSetPurchaseResponse;
import com.google.android.gms.common.ConnectionResult;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.CreateAccount;
import com.obvelio.chessmatesfree.billing.amazon.AmazonPurchaseObserver;
import com.obvelio.chessmatesfree.billing.amazon.PurchaseCallback;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingInventory;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingPurchase;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingResult;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.AppStore;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

/**
 * Base fragment that sells chess sets through Google Play billing or the Amazon purchasing
 * service, chosen by AppConstants.storeSource. Subclasses implement onPurchaseRecorded, which the
 * Google flow calls after the server accepts the receipt.
 */
public abstract class BillingFragment extends AnalyticsFragment implements PurchaseCallback {
    /**
     * Null unless the store is Google with Play services available and setup has not failed.
     * startPurchase, onActivityResult and onDestroy check it for null before use.
     */
    InAppBillingHelper billingHelper;
    /**
     * Sku of the chess set being bought, set by startPurchase. All three Google listeners read it,
     * and the consume listener also uses it to pick the skin for the receipt.
     */
    String productId;

    /**
     * Second step of the Google chain, reached through refreshInventory.
     */
    InAppBillingHelper.QueryInventoryFinishedListener inventoryListener = new InAppBillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            if (result.isFailure()) {
                // Inventory query failed, nothing to consume.
            } else {
                // Consuming the purchase lets the same chess set be bought again. The result goes
                // to consumeFinishedListener.
                billingHelper.consume(inventory.getPurchase(productId), consumeFinishedListener);
            }
        }
    };

    /**
     * Final client-side step: only a successful consume triggers the upload, and a failed consume
     * sends nothing to the server. The request combines the stored session and player ids, the
     * skin id found from the sku, and the order id and purchase state from Google.
     */
    InAppBillingHelper.ConsumeFinishedListener consumeFinishedListener = new InAppBillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            if (result.isSuccess()) {
                // Send Receipt to Server
                Log.d("MarketAnalyticFrag", "Sending Purchase Receipt to Server!");
                // Needs the fragment to be attached, since getActivity supplies the preferences.
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("ChessFriendsFreePreferences",
                                Context.MODE_PRIVATE);

                String sessionId = AppPreferences.getSessionId(preferences);
                Integer playerId = AppPreferences.getPlayerId(preferences);
                ChessSkin skin = ChessSkin.fromGoogleSku(productId);

                RecordGoogleChessSetPurchaseRequest request = new RecordGoogleChessSetPurchaseRequest(sessionId, playerId, skin.getId(), purchase.getOrderId(), productId, purchase.getPurchaseState());

                // The web call runs in an AsyncTask so it stays off the main thread; each consume
                // starts its own task.
                ReceiptUploadTask uploadTask = new ReceiptUploadTask();
                uploadTask.execute(request);
            }
        }
    };

    /**
     * First step after the Google purchase screen closes. An already-owned failure and a success
     * for the expected sku both lead to an inventory query, which then consumes and records the
     * purchase. Any other failure, or a success for a different sku, stops here.
     */
    InAppBillingHelper.PurchaseFinishedListener purchaseFlowListener = new InAppBillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            if (result.isFailure()) {
                if (result.getResponse() == 7) {
                    // failed due to item already owned
                    refreshInventory();
                }
            } else if (purchase.getSku().equals(productId)) {
                refreshInventory();
            }
        }
    };

    /**
     * Starts the asynchronous inventory query, whose result arrives in inventoryListener;
     * billingHelper must be set.
     */
    public void refreshInventory() {
        billingHelper.queryInventory(inventoryListener);
    }

    /**
     * A guest account gets a warning dialog and no purchase. On Amazon, the purchase starts at
     * once and the skin id is stored under the string form of the value PurchasingService.purchase
     * returns. On Google, Play services must be available and the billing helper's setup must have
     * succeeded; the launch passes the skin id along with the sku. Any other store shows an error.
     */
    public void startPurchase(SkinOption Option) {
        Log.d("MarketAnalyticFrag", "Initiating Purchase. " + AppConstants.storeSource.toString());

        if (AppPreferences.isGuestAccount(getActivity())) {
            showGuestWarning();
        } else if (AppConstants.storeSource == AppStore.AMAZON) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("ChessFriendsFreePreferences",
                    Context.MODE_PRIVATE).edit();
            editor.putInt(PurchasingService.purchase(Option.getSkin().getSkinPackage()).toString(), Option.getSkin().getId());
            // commit writes to storage synchronously before returning.
            editor.commit();
        } else if ((AppConstants.storeSource == AppStore.GOOGLE) &&
                (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)) {
            if (billingHelper == null) {
                showError("No purchase service is setup on your device.");
                return;
            }

            this.productId = Option.getSkin().getGoogleSku();
            billingHelper.launchPurchaseFlow(
                    getActivity(), Option.getSkin().getGoogleSku(), Option.getSkin().getId(), purchaseFlowListener);
        } else {
            showError("No purchase service is setup on your device.");
        }
    }

    /**
     * doInBackground uses only the first request. onPostExecute runs on the main thread, where the
     * dialog and the callback can touch the UI.
     */
    class ReceiptUploadTask extends AsyncTask<RecordGoogleChessSetPurchaseRequest, Void, RecordGoogleChessSetPurchaseResponse> {
        @Override
        protected RecordGoogleChessSetPurchaseResponse doInBackground(RecordGoogleChessSetPurchaseRequest... request) {
            return uploadReceipt(request);
        }

        @Override
        protected void onPostExecute(RecordGoogleChessSetPurchaseResponse response) {
            onReceiptUploaded(response);
        }

        protected RecordGoogleChessSetPurchaseResponse uploadReceipt(RecordGoogleChessSetPurchaseRequest[] requests) {
            return ChessMatesWebServiceClient.getInstance().
                    call(ChessMatesWebServiceMethodEnum.RECORD_GOOGLE_CHESS_SET_PURCHASE, requests[0], RecordGoogleChessSetPurchaseResponse.class);
        }

        protected void onReceiptUploaded(RecordGoogleChessSetPurchaseResponse response) {
            // The fragment can be detached while the upload runs, and both showError and
            // onPurchaseRecorded need an attached activity.
            if (isAdded()) {
                if (response.hasError()) {
                    showError(response.getError().getMessage());
                } else {
                    onPurchaseRecorded();
                }
            }
        }
    }

    @Override
    public void setTrackerName(String name) {
        trackerName = name;
    }

    /**
     * Declared by PurchaseCallback and left for subclasses; ReceiptUploadTask calls it on the main
     * thread.
     */
    @Override
    public abstract void onPurchaseRecorded();

    /**
     * The billing helper gets the result first, and only results it does not handle reach the base
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        Log.d("MarketAnalyticFrag", "Received onActivityResult on Market fragment. " + requestCode + " " + resultCode);

        if (billingHelper != null && !(billingHelper.handleActivityResult(requestCode, resultCode, intent))) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Setup runs asynchronously, and billingHelper stays non-null until it reports back. A failure
     * sets it to null, so later purchases show an error instead of launching.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((AppConstants.storeSource == AppStore.GOOGLE) &&
                (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)) {
            billingHelper = new InAppBillingHelper(getActivity(),
                    "YOUR_GOOGLE_PLAY_LICENSE_KEY");
            billingHelper.startSetup(
                    new InAppBillingHelper.SetupFinishedListener() {
                        @Override
                        public void onSetupFinished(BillingResult result) {
                            if (!result.isSuccess()) {
                                Log.d("MarketAnalyticFrag", "In-app Billing setup failed: " +
                                        result);

                                billingHelper = null;
                            } else {
                                Log.d("MarketAnalyticFrag", "In-app Billing is set up OK");
                            }
                        }
                    });
        } else if (AppConstants.storeSource == AppStore.AMAZON) {
            // onStart later registers another observer, with the
            // application object as context.
            PurchasingService.registerListener(getActivity().getApplicationContext(),
                    new AmazonPurchaseObserver(this));
            Log.i("MarketAnalyticFrag", "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);
        }
    }

    /**
     * Releases the Google billing helper; the Amazon path has nothing to release here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (AppConstants.storeSource == AppStore.GOOGLE) {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
        }
    }


    /**
     * Asks the Amazon purchasing service for the current user's data each time the fragment
     * resumes, and the answer goes to the registered listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.storeSource == AppStore.AMAZON) {
            PurchasingService.getUserData();
        }
    }

    /**
     * A new AmazonPurchaseObserver wraps this fragment every time it starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (AppConstants.storeSource == AppStore.AMAZON) {
            AmazonPurchaseObserver listener = new AmazonPurchaseObserver(this);

            PurchasingService.registerListener(getActivity().getApplication(), listener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The neutral OK button does nothing beyond closing the dialog, and the positive button opens
     * account creation.
     */
    private void showGuestWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.guest_account_warning)
                .setMessage("Guest accounts cannot purchase new chess sets. It is recommended to create an ObveLio account")
                .setNeutralButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        })
                .setPositiveButton(R.string.alert_dialog_create_account,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                openCreateAccount();
                            }
                        });

        AlertDialog guestWarningDialog = builder.create();
        guestWarningDialog.show();
    }

    /**
     * Passes the stored player id to CreateAccount, reading it through the context overload of
     * AppPreferences.getPlayerId.
     */
    private void openCreateAccount() {
        Integer playerId = AppPreferences.getPlayerId(getActivity());

        Intent intent = new Intent(getActivity(), CreateAccount.class);
        intent.putExtra(CreateAccount.playerIdExtra, playerId);
        startActivity(intent);
    }
}
