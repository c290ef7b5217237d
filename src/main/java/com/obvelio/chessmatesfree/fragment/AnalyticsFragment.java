/*
 * Provides a base support-library fragment that reports screen views and non-fatal errors to the
 * application's analytics tracker. onCreate fetches the shared tracker from the application object
 * and turns on advertising id collection. onResume tags the tracker with trackerName and then
 * sends a screen-view hit, so the hit carries that name. showError sends an exception hit and then
 * shows an error dialog.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obvelio.chessmatesfree.ChessMatesApplication;
import com.obvelio.chessmatesfree.R;

public class AnalyticsFragment extends android.support.v4.app.Fragment {
    protected com.google.android.gms.analytics.Tracker tracker;
    protected AlertDialog errorDialog;
    protected String trackerName = "ChessMatesAnalyticFragment";

    public void setTrackerName(String name) {
        trackerName = name;
    }

    /**
     * Needs onCreate to have run, since tracker is set there, and an attached activity for the
     * dialog builder. The dialog is kept in errorDialog so the OK button's listener can dismiss
     * it.
     */
    public void showError(String message) {
        // Post exception to analytics
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder().setDescription(message).setFatal(false).build());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        errorDialog.dismiss();
                    }
                });

        errorDialog = builder.create();
        errorDialog.show();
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
