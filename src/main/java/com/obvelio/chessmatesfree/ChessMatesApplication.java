/*
 * Android application object that creates one Google Analytics tracker on the first request and
 * caches it in a map under a single enum key, tagging it with the stored player id as user id when
 * that id is nonzero.
 */
package com.obvelio.chessmatesfree;

import android.app.Application;

import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class ChessMatesApplication extends Application {

	public enum TrackerKey { APP_TRACKER };

	Map<TrackerKey, Tracker> trackers = new HashMap<TrackerKey, Tracker>();

	/**
	 * Synchronized so that concurrent first calls build only one tracker. The player id is read
	 * only at creation, so an id saved after the first call never reaches the cached tracker.
	 */
	public synchronized Tracker getTracker() {

		if ( !trackers.containsKey(TrackerKey.APP_TRACKER) ) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker = analytics.newTracker(AppConstants.analyticsTrackingId);

			Integer playerId = AppPreferences.getPlayerId(this);
			if(playerId != 0)
				tracker.set("&uid", playerId.toString());
			
			trackers.put(TrackerKey.APP_TRACKER, tracker);

		}

		return trackers.get(TrackerKey.APP_TRACKER);
	}

}
