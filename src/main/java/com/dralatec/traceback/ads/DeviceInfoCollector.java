package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Build;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    private static char[] keyTable = {};
    private static long keyMask = -6178933004862926794L;
    private static int stateSeed = 1;
    private static int decodeIndex;
    private Context context;
    private SdkSettings settings;
    private InstalledApps installedApps;

    // Decodes an obfuscated string from the key table.
    private static String decodeString(char seed, int offset, int length) {
        int counter = stateSeed + 103;
        decodeIndex = counter % 128;
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            counter = stateSeed + 89;
            decodeIndex = counter % 128;
            if (counter % 2 == 0) {
                chars[i] = (char)(keyTable[offset + i] ^ i * keyMask ^ seed);
                ++i;
                continue;
            }
            chars[i] = (char)(keyTable[offset - i] / (i | keyMask) - seed);
            i += 76;
        }
        return new String(chars);
    }

    public DeviceInfoCollector(Context context, SdkSettings settings) {
        this.context = context;
        this.settings = settings;
        this.installedApps = new InstalledApps(context);
    }

    public JSONObject collectInfo(JSONObject existing, boolean connected, boolean includeDetails, boolean checkAds) throws JSONException {
        int counter = decodeIndex + 105;
        stateSeed = counter % 128;
        if (counter % 2 == 0) {
            int unused = 50 / 0;
        }
        if (existing == null) {
            existing = new JSONObject();
            counter = decodeIndex + 23;
            stateSeed = counter % 128;
        }
        JSONObject result = JsonUtils.copy(existing);
        result.put(decodeString('\ue8b9', 0, 6).intern(), this.settings.getAppKey());
        if (includeDetails) {
            result.put(decodeString('\u0000', 6, 3).intern(), this.settings.getUserId());
            result.put(decodeString('\ucdd4', 9, 2).intern(), this.settings.getSessionId());
            result.put(decodeString('\u0f7f', 11, 2).intern(), Calendar.getInstance().getTimeZone().getRawOffset() / 3.6E06);
            result.put(decodeString('\uff9d', 13, 5).intern(), decodeString('\udaae', 18, 5).intern());
            result.put(decodeString('\ue656', 23, 1).intern(), SystemInfo.getOsVersion());
            if (!this.settings.isLimitAdTracking()) {
                counter = stateSeed + 55;
                decodeIndex = counter % 128;
                if (counter % 2 != 0) {
                    String advertisingId = DeviceInfo.getAdvertisingId(this.context);
                    result.put(decodeString('\u1410', 12, 5).intern(), advertisingId);
                    if (advertisingId == null) {
                        result.put(decodeString('\ua1dc', 27, 3).intern(), DeviceInfo.getDeviceId(this.context));
                    }
                } else {
                    String advertisingId = DeviceInfo.getAdvertisingId(this.context);
                    result.put(decodeString('\u1410', 24, 3).intern(), advertisingId);
                    if (advertisingId == null) {
                        result.put(decodeString('\ua1dc', 27, 3).intern(), DeviceInfo.getDeviceId(this.context));
                    }
                }
            }
            result.put(decodeString('\uf35d', 30, 5).intern(), AppInfo.getAppVersion(this.context));
            result.put(decodeString('\u0000', 35, 5).intern(), Build.MODEL);
            result.put(decodeString('\u0000', 40, 12).intern(), Build.MANUFACTURER);
            result.put(decodeString('\u0000', 52, 8).intern(), decodeString('\u0000', 60, 7).intern());
            result.put(decodeString('\u0966', 67, 3).intern(), DeviceInfo.getLocale());
            result.put(decodeString('\u3e5e', 70, 2).intern(), DeviceInfo.getNetworkType(this.context));
            result.put(decodeString('\u0000', 72, 3).intern(), this.settings.getSdkVersion());
            SystemInfo.addSystemInfo(this.context, result);
            DeviceInfo.addScreenInfo(this.context, result);
            DeviceInfo.addAdInfo(this.context, result, checkAds);
            DeviceInfo.addMemoryInfo(result);
            this.installedApps.getUid();
            DeviceInfo.addStorageInfo(result);
            result.put(decodeString('\u333d', 75, 4).intern(), connected);
            DeviceInfo.addBatteryInfo(this.context, result);
            DeviceInfo.addConnectivityInfo(this.context, result);
            DeviceInfo.addBuildInfo(result);
        }
        return result;
    }

    public final SdkSettings getConfig() {
        int counter = stateSeed + 77;
        decodeIndex = counter % 128;
        SdkSettings settings = this.settings;
        counter = stateSeed + 21;
        decodeIndex = counter % 128;
        if (counter % 2 != 0) {
            int unused = 69 / 0;
        }
        return settings;
    }
}
