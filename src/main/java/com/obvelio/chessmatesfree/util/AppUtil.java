/*
 * Static helpers for app-wide concerns. The on/off settings are read from the default shared
 * preferences, while the move counter and the review flag live in the separate
 * ChessFriendsFreePreferences file. Background services are started or stopped only after their
 * static isRunning flags are checked. Notification channels are created once per NotificationType
 * on Android 8.0 and later.
 */
package com.obvelio.chessmatesfree.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.boot.GCMHeatbeatKeepAliveService;
import com.obvelio.chessmatesfree.boot.TurnService;

public class AppUtil {
    /**
     * Returns "Unknown" if the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    getAppPackageName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "Unknown";
        }
        return versionName;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isNotificationsEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // All five settings readers follow one rule: an unset key reads as true, so each feature
        // is on until the user turns it off.
        return preferences.getBoolean("notification", true);
    }

    public static boolean isShowAvailableMovesEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("show_available_moves", true);
    }

    public static boolean isSoundFxEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("sound_fx", true);
    }

    public static boolean isNotificationSoundEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("notification_sound", true);
    }

    public static boolean isVibrateEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("vibrate", true);
    }

    public static boolean isTurnCheckEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("turn_check", true);
    }

    public static void startTurnService(Context context) {
        // Starts the turn service only when it is not already running and the turn_check setting
        // is on; stopTurnService ignores the setting.
        if (!TurnService.isRunning && isTurnCheckEnabled(context)) {
            context.startService(new Intent(context, TurnService.class));
        }
    }

    public static void startHeartbeatService(Context context) {
        // Unlike the turn service, the heartbeat service has no setting and starts whenever its
        // flag says it is stopped.
        if (!GCMHeatbeatKeepAliveService.isRunning) {
            context.startService(new Intent(context, GCMHeatbeatKeepAliveService.class));
        }
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationType notificationType : NotificationType.values()) {
                // The channel id is the enum constant's name, the same string NotificationHelper
                // passes to its builder, so notifications land on these channels.
                String channelId = notificationType.toString();
                String channelName;
                String channelDescription;

                switch (notificationType) {
                    case GAME_MESAGE:
                        channelName = context.getResources().getString(R.string.channel_name_game_message);
                        channelDescription = context.getResources().getString(R.string.channel_desc_game_message);
                        break;
                    case GAME_EVENT:
                        channelName = context.getResources().getString(R.string.channel_name_game_event);
                        channelDescription = context.getResources().getString(R.string.channel_desc_game_event);
                        break;
                    case TURN:
                        channelName = context.getResources().getString(R.string.channel_name_turn);
                        channelDescription = context.getResources().getString(R.string.channel_desc_turn);
                        break;
                    // Every current constant has its own case; a constant added without one would
                    // get the turn channel's texts.
                    default:
                        channelName = context.getResources().getString(R.string.channel_name_turn);
                        channelDescription = context.getResources().getString(R.string.channel_desc_turn);
                }

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

                channel.setDescription(channelDescription);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                // Uses NotificationHelper's pattern, so channel vibration matches the manual
                // vibration used before Android 8.0.
                channel.setVibrationPattern(NotificationHelper.vibrationPattern);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Stops the service only when its flag says it is running.
     */
    public static void stopTurnService(Context context) {
        if (TurnService.isRunning) {
            context.stopService(new Intent(context, TurnService.class));
        }
    }

    /**
     * Read, add one, write back: a stored 4 becomes 5, and a missing value counts as 0, so the
     * first call stores 1. commit writes synchronously.
     */
    public static void incrementPlayerMoves(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        int numMoves = settings.getInt("player_moves", 0);
        numMoves += 1;
        settings.edit().putInt("player_moves", numMoves).commit();
    }

    public static int getPlayerMoves(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return settings.getInt("player_moves", 0);
    }

    /**
     * Sets the counter back to 0 instead of removing the key; getPlayerMoves reads 0 in both
     * cases.
     */
    public static void resetPlayerMoves(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        settings.edit().putInt("player_moves", 0).commit();
    }

    public static boolean hasPlayerReviewed(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return settings.getBoolean("has_player_reviewed", false);
    }

    /**
     * Nothing here clears this flag once it is set, so hasPlayerReviewed stays true.
     */
    public static void markPlayerReviewed(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        settings.edit().putBoolean("has_player_reviewed", true).commit();
    }

}
