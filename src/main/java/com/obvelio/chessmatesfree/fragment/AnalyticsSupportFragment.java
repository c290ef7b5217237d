package com.obvelio.chessmatesfree.fragment;

import android.os.Bundle;
import android.support.v4.a.w;

import com.obvelio.chessmatesfree.ChessMatesApplication;

/**
 * Same tracker wiring as AnalyticsFragment on a different base class. trackerName starts as null,
 * so set it before the first onResume.
 */
public class AnalyticsSupportFragment extends w {
    protected com.google.android.gms.analytics.d tracker;
    protected String trackerName = null;

    public void setTrackerName(String name) {
        trackerName = name;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((ChessMatesApplication) getActivity().getApplication()).getTracker();
        tracker.a(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.a(trackerName);
        tracker.a(new com.google.android.gms.analytics.b_2.a_2().a());
    }
}
