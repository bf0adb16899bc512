/*
 * Static helpers that read OS facts from Build, TimeZone and SystemClock for the SDK's config
 * requests.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * Facts about the system that the SDK reports with its config requests.
 */
final class SystemInfo {
    private SystemInfo() {
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static void addSystemInfo(Context context, JSONObject json) throws JSONException {
        // abi is the first supported ABI; with an empty list the value is null, which org.json's
        // put treats as removing the key. uptime is in milliseconds since boot, including deep
        // sleep.
        json.put("api_level", Build.VERSION.SDK_INT)
                .put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null)
                .put("time_zone", TimeZone.getDefault().getID())
                .put("uptime", SystemClock.elapsedRealtime());
    }
}
