/*
 * Base list activity that reports screen views and shown errors to the application's Google
 * Analytics tracker, as AnalyticsActivity does, but built on BaseListActivity. onCreate fetches
 * the tracker, so it must run before onResume or showError. onResume sends a screen view under the
 * name set by the constructor, for example "/MessageList" for MessageList.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obvelio.chessmatesfree.ChessMatesApplication;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.util.BaseListActivity;

public class TrackedActivity extends BaseListActivity {

    protected com.google.android.gms.analytics.Tracker analyticsTracker;
    protected AlertDialog errorDialog;
    protected String screenName = null;

    protected void showError(String errorText){

        // Each error is first logged as a non-fatal exception hit and then shown in a dialog. The
        // OK button dismisses the dialog held in errorDialog, which each call replaces.
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                .setDescription(errorText)
                .setFatal(false)
                .build());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_error_title).setMessage(errorText).setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        errorDialog.dismiss();

                    }

                });

        errorDialog = builder.create();
        errorDialog.show();
    }

    protected TrackedActivity(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker = ((ChessMatesApplication) getApplication()).getTracker();
        // Advertising id collection is switched on for the shared tracker on every create, before
        // any hit from this activity is sent.
        analyticsTracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.setScreenName(screenName);
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
