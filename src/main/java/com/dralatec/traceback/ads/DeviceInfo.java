/*
 * Gathers device facts into JSON for config requests, one static helper per area: screen,
 * advertising id, network, memory, storage, battery and build. The screen metrics come from the
 * last activity passed to putScreenMetrics and are shared across threads; everything else is read
 * fresh on each call. Sources that need a permission or Google Play services degrade to null or to
 * omitted keys instead of throwing, except for JSONException from put.
 */
package com.dralatec.traceback.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Facts about the device that the SDK reports with its config requests.
 */
final class DeviceInfo {
    /**
     * The class is looked up by name at run time, so apps that do not link Play services still
     * load this class.
     */
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    /**
     * Volatile, so metrics stored from the main thread are seen by any thread that builds a
     * request.
     */
    private static volatile DisplayMetrics screenMetrics;

    private DeviceInfo() {
    }

    // Keeps the metrics of the screen that the activity shows on.
    static void putScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenMetrics = metrics;
    }

    static void addScreenInfo(Context context, JSONObject json) throws JSONException {
        // Before any activity is recorded, the resource metrics of the context stand in.
        DisplayMetrics metrics = screenMetrics != null ? screenMetrics : context.getResources().getDisplayMetrics();
        json.put("screen_width", metrics.widthPixels)
                .put("screen_height", metrics.heightPixels)
                .put("screen_density", metrics.density);
    }

    // The advertising id of Google Play services, when the app links them in; null otherwise.
    static String getAdvertisingId(Context context) {
        Object info = advertisingIdInfo(context);
        // If getId fails, invoke returns null, so the id is null rather than an exception.
        return info != null ? (String) invoke(info, "getId") : null;
    }

    static void addAdInfo(Context context, JSONObject json, boolean checkAds) throws JSONException {
        // With checkAds false the Play services lookup is skipped entirely, and the key is then
        // left out of the JSON rather than set to false.
        Object info = checkAds ? advertisingIdInfo(context) : null;
        if (info != null) {
            json.put("limit_ad_tracking", invoke(info, "isLimitAdTrackingEnabled"));
        }
    }

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getLocale() {
        return Locale.getDefault().toString();
    }

    static String getNetworkType(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null ? network.getTypeName() : null;
    }

    static void addConnectivityInfo(Context context, JSONObject json) throws JSONException {
        NetworkInfo network = activeNetwork(context);
        // Without the network-state permission or an active network, both flags are false, not
        // absent.
        json.put("connected", network != null && network.isConnected())
                .put("roaming", network != null && network.isRoaming());
    }

    static void addMemoryInfo(JSONObject json) throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        json.put("memory_max", runtime.maxMemory())
                .put("memory_free", runtime.freeMemory() + runtime.maxMemory() - runtime.totalMemory());
    }

    static void addStorageInfo(JSONObject json) throws JSONException {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        json.put("storage_total", stat.getTotalBytes()).put("storage_free", stat.getAvailableBytes());
    }

    static void addBatteryInfo(Context context, JSONObject json) throws JSONException {
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Integer division floors the percentage: level 57 at scale 200 gives 5700 / 200 = 28;
            // a missing level or a scale of 0 gives -1.
            json.put("battery_level", scale > 0 && level >= 0 ? level * 100 / scale : -1)
                    .put("battery_plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
        }
    }

    static void addBuildInfo(JSONObject json) throws JSONException {
        json.put("brand", Build.BRAND).put("device", Build.DEVICE).put("product", Build.PRODUCT);
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Checking the permission first avoids the SecurityException that getActiveNetworkInfo can
        // throw without it.
        if (!PackageInfoCollector.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    private static Object advertisingIdInfo(Context context) {
        try {
            return Class.forName(ADVERTISING_ID_CLIENT).getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static Object invoke(Object target, String method) {
        try {
            // Only public no-argument methods are found, and any failure, including a missing
            // method, yields null.
            return target.getClass().getMethod(method).invoke(target);
        } catch (Exception e) {
            return null;
        }
    }
}
