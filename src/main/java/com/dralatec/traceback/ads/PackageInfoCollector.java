/*
 * Collects facts about the host app into a JSONObject and probes the runtime by class lookup.
 * putPackageInfo writes the package name, installer package name, version code, version name and
 * application label. Each write sits in its own try block, so one failed lookup does not stop the
 * rest. hasPermission checks a permission for the calling or current process. detectPlatform
 * returns a one-character string chosen by which classes Class.forName can load. Keys, tags and
 * messages all come from decodeString.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageInfoCollector {
    private static int counterA;
    private static int counterB = 1;
    /**
     * Read only by decodeString, together with keyMask below.
     */
    private static char[] charTable = {};
    private static long keyMask = 1476370804107278499L;

    public static boolean hasPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED. Any other result, such as PERMISSION_DENIED
        // (-1), is treated as not held.
        if (context.checkCallingOrSelfPermission(permission) == 0) {
            int i = counterB + 29;
            counterA = i % 128;
            int i2 = i % 2;
            return true;
        }
        int i = counterB + 3;
        counterA = i % 128;
        if (i % 2 == 0) {
            return false;
        }
        int i2 = 22 / 0;
        return false;
    }

    public static void putPackageInfo(Context context, JSONObject json) {
        int i = counterA + 47;
        counterB = i % 128;
        int i2 = i % 2;
        String packageName = context.getPackageName();
        // Tag reused by every LogUtils call in this method.
        String key = decodeString( (char) 0, 2, 15).intern();
        try {
            json.put(decodeString( (char) 4241, 0, 2).intern(), packageName);
            int i3 = counterA + 121;
            counterB = i3 % 128;
            int i4 = i3 % 2;
        } catch (JSONException e) {
            LogUtils.LogError(key, decodeString( (char) 19281, 17, 34).intern(), e);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // getInstallerPackageName can return null. On Android, JSONObject.put with a null
            // value removes the key instead of storing it.
            json.put(decodeString( (char) 0, 51, 2).intern(), packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e2) {
            LogUtils.LogDebug(key, decodeString( (char) 0, 53, 52).intern() + e2.getLocalizedMessage());
        }
        try {
            // Flags 0 request only basic package data. A NameNotFoundException skips both version
            // entries. A JSONException on the second put leaves the first one written.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Stored as text, so a version code of 42 becomes "42".
            json.put(decodeString( (char) 0, 105, 2).intern(), Integer.toString(packageInfo.versionCode));
            json.put(decodeString( (char) 0, 107, 2).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e3) {
            LogUtils.LogDebug(key, decodeString( (char) 0, 109, 33).intern() + packageName + decodeString( (char) 18742, 142, 10).intern() + e3.getLocalizedMessage());
        } catch (JSONException e4) {
            LogUtils.LogDebug(key, decodeString( (char) 0, 152, 46).intern() + e4.getLocalizedMessage());
        }
        try {
            // The label is read through ApplicationInfo and converted from CharSequence to String,
            // so a missing package lands in the NameNotFoundException branch.
            json.put(decodeString( (char) 34922, 198, 2).intern(), packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString());
        } catch (PackageManager.NameNotFoundException e5) {
            LogUtils.LogDebug(key, decodeString( (char) 0, 109, 33).intern() + packageName + decodeString( (char) 18742, 142, 10).intern() + e5.getLocalizedMessage());
        } catch (JSONException e6) {
            LogUtils.LogDebug(key, decodeString( (char) 12803, 200, 43).intern() + e6.getLocalizedMessage());
        }
    }

    public static String detectPlatform() {
        String str;
        boolean z;
        int i = counterB + 97;
        counterA = i % 128;
        // The parity of counterB + 97 selects which class name is probed first and which
        // one-character result is returned on success.
        if (i % 2 != 0) {
            z = true;
        } else {
            z = false;
        }
        try {
            if (z) {
                Class.forName(decodeString( (char) 51611, 23776, 40).intern());
                str = decodeString( (char) 10392, 29954, 1).intern();
            } else {
                Class.forName(decodeString( (char) 51611, 243, 30).intern());
                str = decodeString( (char) 10392, 273, 1).intern();
            }
        } catch (ClassNotFoundException e) {
            // When the first class is absent, a second probe decides between two other
            // one-character results, so the method always returns a string.
            try {
                Class.forName(decodeString( (char) 45868, 274, 49).intern());
                return decodeString( (char) 0, 323, 1).intern();
            } catch (ClassNotFoundException e2) {
                return decodeString( (char) 0, 324, 1).intern();
            }
        }
        int i2 = counterA + 85;
        counterB = i2 % 128;
        if (i2 % 2 != 0) {
            return str;
        }
        int length = ((Object[]) null).length;
        return str;
    }

    // Decodes an obfuscated string from the character table.
    private static String decodeString(char prefix, int start, int length) {
        int i = counterA + 9;
        counterB = i % 128;
        int i2 = i % 2;
        // In the branch normally taken, each output char is charTable[start + i] XORed with i ×
        // keyMask and with prefix, then truncated to 16 bits. The output has exactly length chars.
        char[] buf = new char[length];
        int i3 = 0;
        while (i3 < length) {
            int i4 = counterA + 49;
            counterB = i4 % 128;
            if ((i4 % 2 == 0 ? '1' : '(') != '(') {
                buf[i3] = (char) (charTable[start % i3] + ((long) i3 | keyMask) | prefix);
                i3 += 'y';
            } else {
                buf[i3] = (char) (charTable[i3 + start] ^ i3 * keyMask ^ prefix);
                i3++;
            }
        }
        return new String(buf);
    }
}
