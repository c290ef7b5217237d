/*
 * Adds the same analytics reporting to a list fragment. onCreate takes the application's tracker
 * and enables advertising id collection, and onResume sets the screen name and sends a screen-view
 * hit.
 */
package com.obvelio.chessmatesfree.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.obvelio.chessmatesfree.ChessMatesApplication;

public class AnalyticsSupportFragment extends ListFragment {
    protected com.google.android.gms.analytics.Tracker tracker;
    /**
     * Stays null unless setTrackerName is called before onResume, and in that case null is what
     * goes to setScreenName.
     */
    protected String trackerName = null;

    public void setTrackerName(String name) {
        trackerName = name;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((ChessMatesApplication) getActivity().getApplication()).getTracker();
        tracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName(trackerName);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
