package com.obvelio.chessmatesfree.util;

import android.content.Context;

import com.obvelio.chessmatesfree.exception.ServiceException;

/**
 * Asks the server for the current version of this app's package. The answer is the plain version
 * name, such as "1.2".
 */
public class VersionCheck {

    public static String buildVersionUrl(Context context) {
        return AppConstants.serverUrl + "version/" + AppUtil.getAppPackageName(context);
    }

    /**
     * Throws ServiceException when the server's current version is newer than the running one.
     */
    public static void checkVersion(String responseBody, String versionName, Context context) throws ServiceException {
        String[] current = responseBody.trim().split("\\.");
        String[] running = versionName.trim().split("\\.");
        for (int i = 0; i < Math.max(current.length, running.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i]) : 0;
            int r = i < running.length ? Integer.parseInt(running[i]) : 0;
            if (c != r) {
                if (c > r) {
                    throw new ServiceException();
                }
                return;
            }
        }
    }
}
