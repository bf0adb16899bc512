package com.dralatec.traceback.ads;

import android.content.pm.ApplicationInfo;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

final class InstalledApps$2 extends SafeRunnable {
    private static char keyFirst;
    private static char keySecond;
    private static char keyThird;
    private static char keyFourth;

    final InstalledApps owner;
    final InstalledApps.AppListCallback callback;

    InstalledApps$2(InstalledApps installedApps, InstalledApps.AppListCallback appListCallback) {
        this.owner = installedApps;
        this.callback = appListCallback;
    }

    public void safeRun() {
        List<ApplicationInfo> list = new ArrayList();
        try {
            list = this.owner.context.getPackageManager().getInstalledApplications(0);
        } catch (Exception e) {
            LogUtils.LogError(decodeString("").intern(), decodeString("").intern() + e.getLocalizedMessage());
        }
        final List<ApplicationInfo> result = list;
        final InstalledApps$2 installedApps$2 = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            public void safeRun() {
                installedApps$2.callback.onResult(result);
            }
        });
    }

    static {
        keyFirst = '\u0405';
        keySecond = '\u3089';
        keyThird = '\ufe5c';
        keyFourth = '\u2400';
    }

    // The first decoded char holds the length of the string that follows it.
    private static String decodeString(String str) {
        char[] cArr = null;
        if (str != null) {
            cArr = str.toCharArray();
        }
        char[] cArr2 = new char[cArr.length];
        char[] obj = new char[2];
        for (int i2 = 0; i2 < cArr.length; i2 += 2) {
            obj[0] = cArr[i2];
            obj[1] = cArr[i2 + 1];
            CharPairCipher.decode(obj, keySecond, keyFourth, keyThird, keyFirst);
            cArr2[i2] = obj[0];
            cArr2[i2 + 1] = obj[1];
        }
        return new String(cArr2, 1, cArr2[0]);
    }
}
