// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics,
// play-services-analytics). It only hands out trackers; the trackers log their hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /**
     * The one analytics object of the process.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * A new tracker whose hits carry the given property id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
