/*
 * Fills an event's JSON with the app's package details from PackageInfoCollector and a platform
 * value; a failure to write the platform is logged rather than thrown, so the package details
 * already written stay.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds what the SDK knows of the app itself to the app info of the events.
 */
public final class AnalyticsManager {
    public void addAnalyticsData(Context context, JSONObject json) {
        PackageInfoCollector.putPackageInfo(context, json);
        try {
            json.put("platform", PackageInfoCollector.detectPlatform());
        } catch (JSONException e) {
            ErrorLogger.logError(AnalyticsManager.class.getSimpleName(), "platform", e, false);
        }
    }
}
