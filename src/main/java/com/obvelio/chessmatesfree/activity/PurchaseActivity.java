/*
 * Base activity for buying chess sets through whichever store AppConstants.storeSource names; each
 * successful path ends in the abstract onPurchaseRecorded. Guest accounts are stopped with a
 * prompt to create an account. On Amazon the purchase is started and its request token is saved
 * against the skin id, with results going to the registered AmazonPurchaseObserver. On Google the
 * chain runs startPurchase, purchaseListener, consumePurchase, inventoryListener, consumeListener
 * and RecordPurchaseTask. purchasedSku carries the chosen SKU between those steps, and a recorded
 * receipt triggers onPurchaseRecorded.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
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
import com.obvelio.chessmatesfree.billing.amazon.AmazonPurchaseObserver;
import com.obvelio.chessmatesfree.billing.amazon.PurchaseCallback;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingInventory;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingPurchase;
import com.obvelio.chessmatesfree.billing.google.inapp.BillingResult;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper.ConsumeFinishedListener;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper.PurchaseFinishedListener;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper.QueryInventoryFinishedListener;
import com.obvelio.chessmatesfree.billing.google.inapp.InAppBillingHelper.SetupFinishedListener;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppStore;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

public abstract class PurchaseActivity extends AnalyticsActivity  implements PurchaseCallback {

    /**
     * Created and set up in onCreate only for the Google store with Play services present. It is
     * set back to null when setup fails, which sends later purchases to the error branch.
     */
    InAppBillingHelper billingHelper;
    /**
     * Set when a Google purchase starts and read by the later listeners to find, consume and
     * record that SKU.
     */
    String purchasedSku;

    protected PurchaseActivity(String screenName) {
        super(screenName);
    }

    @Override
    public abstract void onPurchaseRecorded();

    /**
     * Sends the receipt to the server off the main thread. A server error goes to showError;
     * otherwise the subclass's onPurchaseRecorded runs.
     */
    class RecordPurchaseTask extends AsyncTask<RecordGoogleChessSetPurchaseRequest, Void, RecordGoogleChessSetPurchaseResponse> {

        @Override
        protected RecordGoogleChessSetPurchaseResponse doInBackground(
                RecordGoogleChessSetPurchaseRequest... requests) {
            return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.RECORD_GOOGLE_CHESS_SET_PURCHASE,
                    requests[0], RecordGoogleChessSetPurchaseResponse.class);
        }

        @Override
        protected void onPostExecute(RecordGoogleChessSetPurchaseResponse response) {
            if(response.hasError()){
                showError(response.getError().getMessage());
            }else{
                onPurchaseRecorded();
            }
        }

    }


    private void showGuestWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.guest_account_warning)
                .setMessage("Guest accounts cannot purchase new chess sets. It is recommended to create a PlayHub account")
                .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Leave working with the guest account
                    }
                })
                .setPositiveButton(R.string.alert_dialog_create_account, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openCreateAccount();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openCreateAccount(){
        // Passes the stored player id to the account creation screen, or 0 if none is stored.
        Integer playerId = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE).getInt("playerId", 0);
        Intent newIntent = new Intent(this, CreateAccount.class);
        newIntent.putExtra(CreateAccount.playerIdExtra, playerId);
        startActivity(newIntent);
    }

    private boolean isGuestAccount(){
        return getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE).getBoolean(
                "is_guest_account", false);
    }

    public void startPurchase(SkinOption skinOption) {
        Log.d("MarketAnalyticActivity", "Initiating Purchase. " + AppConstants.storeSource.toString());
        // Guest accounts, flagged in preferences, get the warning dialog and no store request is
        // made.
        if(isGuestAccount()){
            showGuestWarning();
            return;
        }

        if(AppConstants.storeSource == AppStore.AMAZON){
            SharedPreferences settings = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The token returned by the purchase request becomes a preference key mapped to the
            // skin id, recording which set each pending request was for.
            String inAppReqToken = PurchasingService.purchase(skinOption.getSkin().getSkinPackage()).toString();

            editor.putInt(inAppReqToken, skinOption.getSkin().getId());
            editor.commit();
        }else if(AppConstants.storeSource == AppStore.GOOGLE && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
                && billingHelper != null){

            // This branch needs the store to be Google, Play services to be available and a helper
            // whose setup did not fail. The skin id is passed to the flow along with the SKU.
            purchasedSku = skinOption.getSkin().getGoogleSku();
            billingHelper.launchPurchaseFlow(this, skinOption.getSkin().getGoogleSku(), skinOption.getSkin().getId(), purchaseListener);
        }else{
            // Reached when the store is neither Amazon nor Google, or when it is Google without
            // Play services or a working helper.
            showError("No purchase service is setup on your device.");
        }
    }

    QueryInventoryFinishedListener inventoryListener = new QueryInventoryFinishedListener() {

                                                         @Override
                                                         public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                                                             Log.d("MarketAnalyticActivity", "Received Inventory is success? "+result.isSuccess());

                                                             // Once the inventory arrives, the purchase for the
                                                             // saved SKU is consumed, which leads on to
                                                             // consumeListener.
                                                             if(!result.isFailure()){
                                                                 BillingPurchase tokenPurchase = inventory.getPurchase(purchasedSku);
                                                                 billingHelper.consume(tokenPurchase, consumeListener);
                                                             }
                                                         }
                                                     };

    ConsumeFinishedListener consumeListener = new ConsumeFinishedListener(){

        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            if(result.isSuccess()){
                Log.d("MarketAnalyticActivity", "Sending Purchase Receipt to Server!");
                SharedPreferences settings = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
                String sessionId = settings.getString("sessionId", null);
                Integer playerId = settings.getInt("playerId", 0);
                // Session and player ids come from preferences, and the skin is looked up from the
                // saved SKU. The request carries the purchase token and state to the server.
                ChessSkin purchasedSkin = ChessSkin.fromGoogleSku(purchasedSku);


                RecordGoogleChessSetPurchaseRequest request =
                    new RecordGoogleChessSetPurchaseRequest(sessionId, playerId, purchasedSkin.getId(), purchase.getToken(), purchasedSku, purchase.getPurchaseState());


                new RecordPurchaseTask().execute(request);
            }else{
                Log.d("MarketAnalyticActivity", "There was an error finishing consumption!");
            }
        }
    };

    public void consumePurchase() {
        Log.d("MarketAnalyticActivity", "Consuming Item");
        billingHelper.queryInventory(inventoryListener);
    }

    PurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(){

        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            Log.d("MarketAnalyticActivity", "Purchase Finished is success?" + result.isSuccess() + " errorMsg: "+ result.getMessage());
            if(result.isFailure()){
                // Response 7 takes the same consume path as a success, so an item already owned is
                // still consumed and recorded. Any other failure ends here with only the log line.
                // A success for a SKU other than the saved one is ignored.
                if(result.getResponse() == 7){
                    //Already Purchased Item
                    consumePurchase();
                    return;
                }
                return;
            } else if (purchase.getSku().equals(purchasedSku)){
                consumePurchase();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The helper gets the first look at activity results. The superclass handles a result only
        // when a helper exists and does not claim it.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google billing setup is attempted only when Play services report SUCCESS; the outcome
        // arrives later in the setup listener.
        if(AppConstants.storeSource == AppStore.GOOGLE && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS){

            billingHelper = new InAppBillingHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuGbLjPSTPUKI+1yHCJAAvEhzGT7MLq1FieiIhaW0OVqm9fixsugmhFMTxAqjNzNyME+Kqh56iUqT4FaXWYe7rGSeZ9dJMkpaFaDDiTY/3BM+tt9dOa5Sdvhp+5/4aR+MR/qP0akhMtKfNs0FXyn5uMOdMizaOjPE17KaObGID+5JF2ePxoOjKKktgiB19AOQBA2NLEWFKqAzEf4gPiU4gowHtjRTMEAN9NyhOQUEx+CUr3wFv5F7uEbD+L+A0xKYKVnJ6Dxz9EasRwL6HDZr7VlRLMP1Bof3QaZMndlfeuBnuU80T7wfymuPzSlrP+FwrkeX+3LLFV2wdF6pWkkRbwIDAQAB");
            billingHelper.startSetup(new SetupFinishedListener() {
                public void onSetupFinished(BillingResult result) {
                    if (!result.isSuccess()) {
                        Log.d("MarketAnalyticActivity", "In-app Billing setup failed: " +
                                result);
                        billingHelper = null;
                    }
                    else Log.d("MarketAnalyticActivity", "In-app Billing is set up OK");
                }
            });

        }else if(AppConstants.storeSource == AppStore.AMAZON){
            // The observer is given this activity so that Amazon purchase results can reach it
            // through PurchaseCallback.
            PurchasingService.registerListener(this.getApplicationContext(), new AmazonPurchaseObserver(PurchaseActivity.this));
            Log.i("MarketAnalyticActivity", "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // The helper is released with the activity; it is null when setup failed or Play services
        // were absent.
        if (AppConstants.storeSource == AppStore.GOOGLE && billingHelper != null)
            billingHelper.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.storeSource == AppStore.AMAZON) {
            // Requests Amazon user data on each resume; the reply goes to the registered observer.
            PurchasingService.getUserData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppConstants.storeSource == AppStore.AMAZON) {
            new AmazonPurchaseObserver(PurchaseActivity.this);
            // Registers a fresh observer, tied to the application context, each time the activity
            // starts.
            PurchasingService.registerListener(getApplication(), new AmazonPurchaseObserver(PurchaseActivity.this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
