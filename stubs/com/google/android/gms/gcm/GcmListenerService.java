// Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Play services GCM). A push message is the
// Intent the service is started with: its extras are the message data and the extra "from" names the sender.
// Each message is handed to onMessageReceived on a worker thread; the service stops itself once the latest
// message it was started with has been handled.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * Called off the main thread with the sender and the data of one message.
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        final Bundle data = extras == null ? new Bundle() : extras;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(data.getString("from"), data);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
