package com.obvelio.chessmatesfree.util;

public class AppConstants {

    /**
     * Must match a ChessSkin id. 1 is NORM.
     */
    public static final Integer defaultSkinId = 1;
    public static String analyticsTrackingId = "UA-XXXXXXXX-X";
    public static final AppStore storeSource = AppStore.GOOGLE;

}
