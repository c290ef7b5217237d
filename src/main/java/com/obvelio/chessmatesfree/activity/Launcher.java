/*
 * Shows the splash layout and does start-up work once in onCreate: it fetches the installation id,
 * starts the turn and heartbeat services, and creates the notification channels. Each time the
 * activity comes to the foreground, onResume arms a timed hand-off to Launcher2 and logs screen
 * metrics. onPause cancels whichever Timer the latest onResume created, so a splash sent to the
 * background does not open Launcher2 behind the user.
 */
package com.obvelio.chessmatesfree.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.util.AppUtil;
import com.obvelio.chessmatesfree.util.Installation;

import java.util.Timer;
import java.util.TimerTask;

public class Launcher extends AnalyticsActivity {

    /**
     * Holds the Timer from the most recent scheduleLaunch call; cancelling it in onPause also
     * discards its pending hand-off task.
     */
    private Timer timer;

    public Launcher() {
        super("/Launcher");
    }

    private void scheduleLaunch() {
        timer = new Timer();
        // Each onResume call creates a new Timer, and onPause cancels it, so every return to the
        // foreground schedules the one hand-off after 1500 ms. The task runs on the timer's own
        // thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                goToLauncher2();
            }
        }, 1500);
    }

    /**
     * Finishing here removes the splash from the back stack, so Back from Launcher2 does not
     * return to it.
     */
    private void goToLauncher2() {
        startActivity(new Intent(this, Launcher2.class));
        finish();
    }

    /**
     * Debug logging only, with no effect on layout. A size bucket other than small, normal or
     * large, such as xlarge, logs no size line at all.
     */
    private void logScreenInfo() {
        // Determine screen size
        int screenLayout = getResources().getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Log.d("ChessMates.Launcher", "Screen size is Small");
        } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Log.d("ChessMates.Launcher", "Screen size is Normal");
        } else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            Log.d("ChessMates.Launcher", "Screen size is Large");
        }

        // The long-screen flag is a separate bit from the size bucket, so it is tested on its own
        // and can be logged alongside any size.
        if ((screenLayout & Configuration.SCREENLAYOUT_LONG_YES) == Configuration.SCREENLAYOUT_LONG_YES) {
            Log.d("ChessMates.Launcher", "Screen size is Long");
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int densityDpi = dm.densityDpi;
        float density = dm.density;
        float scaledDensity = dm.scaledDensity;
        float dpiX = dm.xdpi;
        float dpiY = dm.ydpi;

        Log.d("ChessMates.Launcher", "Screen W x H pixels: " + width + " x " + height);
        Log.d("ChessMates.Launcher", "Screen X x Y dpi: " + dpiX + " x " + dpiY);
        Log.d("ChessMates.Launcher", "density = " + density + "  scaledDensity = " + scaledDensity + "  densityDpi = " + densityDpi);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ChessMates.Launcher", "OnCreate");
        setContentView(R.layout.main);

        // The returned id is discarded here; only the call itself is needed at start-up.
        Installation.getInstallationId(this);

        AppUtil.startTurnService(this);
        AppUtil.startHeartbeatService(this);
        AppUtil.createNotificationChannels(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("ChessMates.Launcher", "OnPause");
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("ChessMates.Launcher", "OnResume");

        scheduleLaunch();
        logScreenInfo();
    }
}
