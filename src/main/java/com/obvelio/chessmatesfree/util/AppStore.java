/*
 * Lists the app stores with their listing URL prefixes; getStoreUrl appends the running app's
 * package name to build a store page link.
 */
package com.obvelio.chessmatesfree.util;

import android.content.Context;

public enum AppStore {
    GOOGLE("https://play.google.com/store/apps/details?id="),
    AMAZON("http://www.amazon.com/gp/mas/dl/android?p=");

    private String storeUrlPrefix;

    AppStore(String storeUrlPrefix) {
        this.storeUrlPrefix = storeUrlPrefix;
    }
    public String getStoreUrl(Context context) {
        return storeUrlPrefix + AppUtil.getAppPackageName(context);
    }
}
