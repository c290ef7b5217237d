// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services base). The stand-ins
// of the Play services libraries are part of the app, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
