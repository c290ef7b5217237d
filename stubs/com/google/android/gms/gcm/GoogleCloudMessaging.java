// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM). There is no GCM
// server: register makes a random registration token and keeps it in the app's own SharedPreferences file
// "gcm_stand_in", so the device keeps the same token across restarts until unregister forgets it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES_NAME = "gcm_stand_in";
    private static final String TOKEN_KEY = "registration_token";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * The token lives in preferences, so every instance of one app sees the same registration.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * The device's registration token: the kept one, or a new one when the device is not registered.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(TOKEN_KEY, token).commit();
            }
            return token;
        }
    }

    /**
     * Forgets the token; the next register makes a new one.
     */
    public void unregister() throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(TOKEN_KEY).commit();
        }
    }
}
