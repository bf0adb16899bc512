package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    private static char[] keyTable = {};
    private static long keyMask = 6895956124501856979L;
    private static int stateSeed = 1;
    private static int decodeIndex;

    // Decodes an obfuscated string from the key table.
    private static String decodeString(char seed, int offset, int length) {
        int counter = decodeIndex + 23;
        stateSeed = counter % 128;
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char)(keyTable[offset + i] ^ i * keyMask ^ seed);
            ++i;
        }
        String result = new String(chars);
        counter = stateSeed + 121;
        decodeIndex = counter % 128;
        if (counter % 2 != 0) {
            int unused = 63 / 0;
        }
        return result;
    }

    public static JSONObject buildPayload(String item, AnalyticsManager analyticsManager, ConnectorManager connectorManager, InstalledApps installedApps, Context context, boolean tracking, SdkSettings settings) {
        JSONObject object = new JSONObject();
        long installTime = installedApps.getFirstInstallTime(context.getPackageName());
        long updateTime = installedApps.getLastUpdateTime(context.getPackageName());
        try {
            if (installTime > 0L) {
                object.put(PayloadBuilder.decodeString('\u0000', 0, 3).intern(), installTime);
            }
            if (updateTime > 0L) {
                object.put(PayloadBuilder.decodeString('\u0000', 3, 3).intern(), updateTime);
            }
            if (tracking) {
                object.put(decodeString('\u1e72', 6, 2).intern(), true);
                int counter = stateSeed + 5;
                decodeIndex = counter % 128;
            }
            if (settings.isTestMode()) {
                object.put(decodeString('\u0000', 8, 5).intern(), true);
            }
            if (!settings.isReportingEnabled()) {
                int counter = decodeIndex + 41;
                stateSeed = counter % 128;
                object.put(counter % 2 == 0 ? decodeString('\u78c7', 116, 2).intern() : decodeString('\u78c7', 13, 5).intern(), false);
            }
            if (!settings.isLimitAdTracking()) {
                int counter = stateSeed + 117;
                decodeIndex = counter % 128;
                object.put(counter % 2 != 0 ? decodeString('\u5c53', 88, 72).intern() : decodeString('\u5c53', 18, 6).intern(), false);
            }
            if (!settings.isAnalyticsEnabled()) {
                int counter = stateSeed + 83;
                decodeIndex = counter % 128;
                if (counter % 2 != 0) {
                    object.put(decodeString('\uee8e', 18, 2).intern(), true);
                } else {
                    object.put(decodeString('\uee8e', 24, 5).intern(), false);
                }
            }
            object.put(decodeString('\u0000', 29, 4).intern(), item);
        }
        catch (JSONException e) {
            LogUtils.LogError(decodeString('\u0000', 33, 30).intern(), decodeString('\u0000', 63, 51).intern(), e);
        }
        if (settings.isAnalyticsEnabled()) {
            int counter = decodeIndex + 43;
            stateSeed = counter % 128;
            analyticsManager.addAnalyticsData(context, object);
            if (counter % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        JsonUtils.merge(object, connectorManager.getStatesJson());
        JsonUtils.merge(object, connectorManager.getErrorsJson());
        return object;
    }
}
