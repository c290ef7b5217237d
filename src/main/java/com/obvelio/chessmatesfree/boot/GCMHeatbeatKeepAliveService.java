/*
 * Runs a repeating timer that broadcasts two heartbeat intents for the app. onStartCommand
 * schedules a HeartbeatTask on the service's Timer. The task fires at once and then every 240000
 * ms (4 minutes) on the timer's background thread, with the service itself as the context for the
 * broadcasts. onDestroy cancels the timer, which stops its tasks. The static isRunning flag is
 * true between onCreate and onDestroy, so other code can test whether the service exists.
 */
package com.obvelio.chessmatesfree.boot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class GCMHeatbeatKeepAliveService extends Service {
    public class HeartbeatBinder extends Binder {
    }

    public static boolean isRunning = false;

    private final IBinder binder;
    private Timer timer;

    public GCMHeatbeatKeepAliveService() {
        this.binder = new GCMHeatbeatKeepAliveService.HeartbeatBinder();
        timer = new Timer();
    }

    private void scheduleHeartbeat() {
        Log.d("GCMHeatbeatKeepAliveService", "Starting GCM KA Service");
        timer.scheduleAtFixedRate(new HeartbeatTask(this), 0, 240000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns an empty HeartbeatBinder, so a bound client gets no methods to call.
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d("GCMHeatbeatKeepAliveService", "GCM KA OnCreate");
        super.onCreate();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        Log.d("GCMHeatbeatKeepAliveService", "Destroying GCM KA");
        super.onDestroy();
        isRunning = false;
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        Log.d("GCMHeatbeatKeepAliveService", "onStartCommand for GCM KA");
        scheduleHeartbeat();
        // With START_NOT_STICKY, the system does not recreate the service after killing the
        // process; it runs again only when something starts it.
        return START_NOT_STICKY;
    }

    private class HeartbeatTask extends TimerTask {

        private Context context;

        private HeartbeatTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void run() {
            Intent intent;
            Log.d("GCMHeatbeatKeepAliveService", "Sending GCM broadcasts!");
            intent = new Intent("com.google.android.intent.action.GTALK_HEARTBEAT");
            context.sendBroadcast(intent);
            intent = new Intent("com.google.android.intent.action.MCS_HEARTBEAT");
            context.sendBroadcast(intent);
        }
    }
}
