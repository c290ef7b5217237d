/*
 * Static getters and setters for account and ad-timing values. Each Context overload opens the
 * preference file and delegates to a SharedPreferences overload, so a caller that already holds
 * the preferences can read several values without reopening the file. Missing keys fall back to
 * fixed defaults: player id 0, session id null, guest false, flags false, and the default skin
 * from AppConstants.defaultSkinId.
 */
package com.obvelio.chessmatesfree.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All values live in the "ChessFriendsFreePreferences" file, opened in private mode.
 */
public class AppPreferences {
    public static Integer getPlayerId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return getPlayerId(settings);
    }

    /**
     * 0 means no player id has been stored.
     */
    public static Integer getPlayerId(SharedPreferences preferences) {
        return preferences.getInt("playerId", 0);
    }

    /**
     * Stored as text in the same pattern that getLastInterstitialAdTime parses, to whole seconds
     * in the default time zone; apply writes to disk asynchronously.
     */
    public static void setLastInterstitialAdTime(Context context, Date interstitialAdTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("last_interstitial_ad_date_time", dateFormat.format(interstitialAdTime));
        editor.apply();
    }

    public static boolean isFlagSet(Context context, String flag) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return settings.getBoolean(flag, false);
    }

    public static String getSessionId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return getSessionId(settings);
    }

    public static String getSessionId(SharedPreferences preferences) {
        return preferences.getString("sessionId", null);
    }

    /**
     * Only ever stores true, and nothing in this class clears a flag, so isFlagSet stays true once
     * a flag is set.
     */
    public static void setFlag(Context context, String flag) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(flag, true);
        editor.apply();
    }

    public static boolean isGuestAccount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return isGuestAccount(settings);
    }

    public static boolean isGuestAccount(SharedPreferences preferences) {
        return preferences.getBoolean("is_guest_account", false);
    }

    public static Integer getDefaultSkin(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return getDefaultSkin(settings);
    }

    /**
     * Falls back to AppConstants.defaultSkinId, which is 1, the id ChessSkin.fromId maps to NORM.
     */
    public static Integer getDefaultSkin(SharedPreferences preferences) {
        return preferences.getInt("default_skin", AppConstants.defaultSkinId);
    }

    public static Date getLastInterstitialAdTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        return getLastInterstitialAdTime(settings);
    }

    /**
     * Returns null both when no time has been saved and when the stored text fails to parse; a
     * parse error is only logged.
     */
    public static Date getLastInterstitialAdTime(SharedPreferences preferences) {
        Date interstitialAdTime = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String interstitialAdTimeString = preferences.getString("last_interstitial_ad_date_time", null);
        if (interstitialAdTimeString != null) {
            try {
                interstitialAdTime = dateFormat.parse(interstitialAdTimeString);
            } catch (ParseException e) {
                Log.e("ChessMatesPreferences", "Error parsing last_interstitial_ad_date_time :" + e.getMessage());
            }
        }
        return interstitialAdTime;
    }

}
