package com.obvelio.chessmatesfree.util;

import android.content.Context;

public class AppConstants {

    /**
     * Must match a ChessSkin id. 1 is NORM.
     */
    public static final Integer defaultSkinId = 1;
    public static String analyticsTrackingId = "UA-XXXXXXXX-X";
    public static final AppStore storeSource = AppStore.GOOGLE;
    /**
     * Base URL of the game server; it points at this machine.
     */
    public static String serverUrl = "http://localhost:8080/";
    /**
     * Sender id that push registration asks tokens for.
     */
    public static String gcmSenderId = "chessmates";

    public static class MarketUrls {
        /**
         * The store page where the user gets the current version.
         */
        public static String getUpdateUrl(Context context) {
            return storeSource.getStoreUrl(context);
        }
    }

}
