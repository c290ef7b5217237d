// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics). Parameters use the
// Measurement Protocol keys ("&tid", "&uid", "&cd"...); send writes each hit to the log, nothing goes over the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    /** Parameters set on the tracker; every hit carries them. */
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    Tracker(String trackingId) {
        parameters.put("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        parameters.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    /**
     * Logs the hit built by a HitBuilders builder, together with the tracker's own parameters. A key the hit
     * sets wins over the tracker's.
     */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<String, String>(parameters);
        sent.putAll(hit);
        Log.i(TAG, "Hit sent: " + sent);
    }
}
