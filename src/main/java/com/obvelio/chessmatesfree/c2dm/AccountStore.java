/*
 * Pushes this device's GCM token to the game server and remembers which player it was sent for, in
 * the same preferences file that holds the session id and player id. register keeps the token only
 * after the server accepts it. unregister tells the server and then GCM, and clears both stored
 * values whatever either call returns.
 */
package com.obvelio.chessmatesfree.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ep.common.chessmates.v1.request.GCMRegisterDeviceRequest;
import com.ep.common.chessmates.v1.request.GCMUnregisterDeviceRequest;
import com.ep.common.chessmates.v1.response.VoidResponse;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.Installation;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import java.io.IOException;

/**
 * Keeps this device's push registration: the token GCM gave it and the player (account) it was sent to
 * the server for. Registering and unregistering run on a background task, so they may be called from
 * any thread.
 */
public class AccountStore {

    /**
     * The same preferences file Home and the purchase observer read the session id from.
     */
    private static final String PREFERENCES = "ChessFriendsFreePreferences";

    /**
     * Null when no token has been stored.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("registrationId", null);
    }

    /**
     * The player id the stored token was registered for, or "" when none is.
     */
    public static String getAccountId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("registrationAccountId", "");
    }

    /**
     * Asks GCM for a token and sends it, with the installation id, for the logged-in player.
     */
    public static void register(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                // Read once, so the stored account id is the player the token was actually sent
                // for.
                Integer playerId = AppPreferences.getPlayerId(prefs);
                try {
                    // A blocking network call, which is why it runs in doInBackground; an
                    // IOException skips the server call.
                    String token = GoogleCloudMessaging.getInstance(context).register(AppConstants.gcmSenderId);
                    GCMRegisterDeviceRequest request = new GCMRegisterDeviceRequest(AppPreferences.getSessionId(prefs),
                            playerId, token, Installation.getInstallationId(context));
                    VoidResponse response = ChessMatesWebServiceClient.getInstance().call(
                            ChessMatesWebServiceMethodEnum.GCM_REGISTER_DEVICE, request, VoidResponse.class);
                    if (response.hasError()) {
                        Log.d("AccountStore", "Registration failed: " + response.getError().getMessage());
                    } else {
                        // Both keys are written in one commit, only after the server accepts, so a
                        // stored token is always one the server has.
                        prefs.edit().putString("registrationId", token)
                                .putString("registrationAccountId", playerId.toString()).commit();
                    }
                } catch (IOException e) {
                    // On any failure the earlier stored values stay as they were.
                    Log.d("AccountStore", "Registration failed: " + e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Tells the server to stop sending to this device and forgets the token.
     */
    public static void unregister(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                // Sends the stored token, which is null if registration never succeeded.
                GCMUnregisterDeviceRequest request = new GCMUnregisterDeviceRequest(AppPreferences.getSessionId(prefs),
                        AppPreferences.getPlayerId(prefs), getRegistrationId(context),
                        Installation.getInstallationId(context));
                VoidResponse response = ChessMatesWebServiceClient.getInstance().call(
                        ChessMatesWebServiceMethodEnum.GCM_UNREGISTER_DEVICE, request, VoidResponse.class);
                if (response.hasError()) {
                    // A server error is only logged; GCM is still unregistered below.
                    Log.d("AccountStore", "Unregistration failed: " + response.getError().getMessage());
                }
                try {
                    GoogleCloudMessaging.getInstance(context).unregister();
                } catch (IOException e) {
                    Log.d("AccountStore", "Unregistration failed: " + e.getMessage());
                }
                // Removed even when both calls failed, so the next register starts from an empty
                // store.
                prefs.edit().remove("registrationId").remove("registrationAccountId").commit();
                return null;
            }
        }.execute();
    }
}
