/*
 * Posts game notifications on the channel named by a NotificationType, taking a fresh notification
 * id from a stored counter when the caller passes 0. On Android before 8.0 it also plays the
 * notification sound and vibration itself, subject to the user's settings. From 8.0 on, the
 * channels created in AppUtil handle those alerts.
 */
package com.obvelio.chessmatesfree.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obvelio.chessmatesfree.R;

public class NotificationHelper {

    // Note: This vibration pattern is necessary for backwards compatibility. Any vibration preferences
    // made after Android 8.0 are controlled by the notification channel settings.
    static final long[] vibrationPattern = {0, 200,200,200,200};


    public static void playAlerts(Context context) {
        NotificationHelper.playNotificationSound(context);
        NotificationHelper.vibrateDevice(context);
    }

    /**
     * The callers pass the event text first and the title second.
     */
    public static void showNotification(Context context, String message,
                                        String heading, Intent launchIntent, int notificationId,
                                        NotificationType notificationType) {

        // Id 0 means allocate a new one: the counter defaults to 1000, so the first allocation is
        // 1001 and the next is 1002, and each value is committed before use.
        if (notificationId == 0) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
            int nId = mSharedPreferences.getInt("notificationID", 1000);
            // (Increase this to make it a unique value)
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            notificationId = nId + 1;
            mEditor.putInt("notificationID", notificationId);
            mEditor.commit();
        }

        long when = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationType.toString());
        // The id doubles as the PendingIntent request code, so each notification keeps its own
        // launch intent; FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
        Notification notification = builder
                .setContentText(message).setContentTitle(heading)
                .setContentIntent(PendingIntent.getActivity(context, notificationId,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.white_queen)
                .setWhen(when).build();

        Log.d("ChessMates.LauncherUtil", "notificationID: " + notificationId);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        mNotificationManager.notify(notificationId, notification);

        // Android before 8.0 has no channels, so the alerts are played here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            playAlerts(context);
        }

    }

    public static void playNotificationSound(Context context) {
        if (AppUtil.isNotificationSoundEnabled(context)) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Either the default notification sound or its ringtone may be missing, and then
            // nothing plays.
            if (soundUri != null) {
                Ringtone r = RingtoneManager.getRingtone(context, soundUri);
                if (r != null) {
                    r.setStreamType(AudioManager.STREAM_NOTIFICATION);
                    r.play();
                }
            }
        }
    }

    public static void vibrateDevice(Context context) {
        if (AppUtil.isVibrateEnabled(context)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Starts at once, vibrates 200 ms, pauses 200 ms, vibrates 200 ms, then pauses 200 ms;
            // -1 plays the pattern once without repeating.
            v.vibrate(vibrationPattern, -1);
        }

    }


}
