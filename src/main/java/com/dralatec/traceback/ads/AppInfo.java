/*
 * Reads the app's own version name from the PackageManager and gives null when the package lookup
 * fails.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app.
 */
final class AppInfo {
    private AppInfo() {
    }

    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
