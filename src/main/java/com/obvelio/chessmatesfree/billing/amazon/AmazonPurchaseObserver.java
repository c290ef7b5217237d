/*
 * Turns Amazon store purchase answers into server records for the player's chess sets. The store
 * must deliver a successful user-data answer before a purchase answer, or the record request
 * carries a null Amazon user id. A purchase answer reads the session, player and chess set id from
 * shared preferences, then RecordTask sends one of two requests off the main thread and reports
 * success back to the screen.
 */
package com.obvelio.chessmatesfree.billing.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetAlreadyEntitledRequest;
import com.ep.common.chessmates.v1.request.RecordAmazonChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetAlreadyEntitledResponse;
import com.ep.common.chessmates.v1.response.RecordAmazonChessSetPurchaseResponse;
import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

/**
 * Hears the Amazon store's answers for a purchasing screen (an Activity or a Fragment). It keeps
 * the Amazon user id from the user data. A purchase, or one the user already owned, is recorded on
 * the server for the chess set whose id the screen stored under the request id; once the server
 * accepts it the screen gets onPurchaseRecorded. Other answers are only logged.
 */
public class AmazonPurchaseObserver implements PurchasingListener {
    /**
     * Must be an Activity or a support Fragment, since getContext casts it to one of the two.
     */
    private final PurchaseCallback callback;
    /**
     * Null until a successful user-data answer arrives.
     */
    private String amazonUserId;

    public AmazonPurchaseObserver(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d("AmazonPurchaseObserver", "User data: " + response.getRequestStatus());
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            amazonUserId = response.getUserData().getUserId();
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d("AmazonPurchaseObserver", "Purchase: " + status);
        // Any other status ends here with only the log line above.
        if (status != PurchaseResponse.RequestStatus.SUCCESSFUL && status != PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
            return;
        }

        // The screen must have saved the chess set id under this request id string before starting
        // the purchase.
        String requestId = response.getRequestId().toString();
        SharedPreferences preferences = getContext().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(preferences);
        Integer playerId = AppPreferences.getPlayerId(preferences);
        // With no entry for the request id, the chess set id sent is 0.
        Integer chessSetId = preferences.getInt(requestId, 0);

        // A new purchase sends the receipt id and SKU; an already-owned item sends only the
        // player, set and Amazon user.
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Receipt receipt = response.getReceipt();
            new RecordTask<RecordAmazonChessSetPurchaseResponse>(ChessMatesWebServiceMethodEnum.RECORD_AMAZON_CHESS_SET_PURCHASE,
                    RecordAmazonChessSetPurchaseResponse.class).execute(new RecordAmazonChessSetPurchaseRequest(sessionId,
                    playerId, chessSetId, requestId, receipt.getReceiptId(), receipt.getSku(), amazonUserId));
        } else {
            new RecordTask<RecordAmazonChessSetAlreadyEntitledResponse>(ChessMatesWebServiceMethodEnum.RECORD_AMAZON_CHESS_SET_ALREADY_ENTITLED,
                    RecordAmazonChessSetAlreadyEntitledResponse.class).execute(new RecordAmazonChessSetAlreadyEntitledRequest(sessionId,
                    playerId, chessSetId, amazonUserId));
        }
    }

    private Context getContext() {
        if (callback instanceof Activity) {
            return (Activity) callback;
        }
        // The fragment must be attached, because an unattached fragment has no activity to supply
        // preferences.
        return ((Fragment) callback).getActivity();
    }

    /**
     * Sends one record request off the main thread; success calls onPurchaseRecorded, an error is
     * logged.
     */
    private class RecordTask<T extends ObveLioResponse> extends AsyncTask<ObveLioRequest, Void, T> {
        private final ChessMatesWebServiceMethodEnum method;
        /**
         * Method and response class are given per task, so one task type serves both record calls.
         */
        private final Class<T> responseClass;

        RecordTask(ChessMatesWebServiceMethodEnum method, Class<T> responseClass) {
            this.method = method;
            this.responseClass = responseClass;
        }

        @Override
        protected T doInBackground(ObveLioRequest... requests) {
            return ChessMatesWebServiceClient.getInstance().call(method, requests[0], responseClass);
        }

        @Override
        protected void onPostExecute(T response) {
            if (response.hasError()) {
                Log.d("AmazonPurchaseObserver", "Recording the purchase failed: " + response.getError().getMessage());
            } else {
                // onPostExecute runs on the main thread, so the screen can update its views here.
                callback.onPurchaseRecorded();
            }
        }
    }
}
