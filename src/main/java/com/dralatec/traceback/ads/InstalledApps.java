package com.dralatec.traceback.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * This auxiliary object is used to perform the common tasks related to the installed apps data.
 */
public final class InstalledApps {


    Context context;    /* the app's context */

    /**
     * Class constructor. Just saves context
     * @param context the context
     */
    public InstalledApps (Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Async: returns an empty list if failed
     * @param cb AppListCallback
     */
    public final void loadInstalledApps(final AppListCallback cb) {
        ThreadUtils.postToWorker(new LoadAppsRunnable(this, cb));
    }

    /**
     * Async: returns an empty list if failed
     * @param cb PackageNamesCallback
     */
    public final void filterInstalledPackages(final List<String> queryList, final PackageNamesCallback cb) {
        final InstalledApps.AppListCallback callback = new AppListCallback() {
            @Override
            public void onResult(List<ApplicationInfo> list) {
                List<String> resultList = new ArrayList<>();
                for (ApplicationInfo app : list) {
                    if (queryList.contains(app.packageName)) resultList.add(app.packageName);
                }
                cb.onResult(resultList);
            }
        };

        ThreadUtils.postToWorker(new LoadAppsRunnable(this, callback));
    }


    /**
     * Checks if the app in question is installed on the device
     *
     * @param  packageName android App package Name
     * @return         true if app is installed else false
     */
    public final boolean isPackageInstalled(String packageName) {
        if (queryApplicationInfo(packageName) == null) return false;

        return true;
    }

    /**
     * Returns the app's first installation time
     * @param packageName android App package Name
     * @return the timestamp in ms, or 0 if not installed.
     */
    public final long getFirstInstallTime(String packageName){
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        }
        catch(Throwable th) {
            return 0;
        }
    }

    /**
     * Returns the app's last update time
     * @param packageName android App package Name
     * @return the timestamp in ms, or 0 if not installed.
     */
    public final long getLastUpdateTime(String packageName){
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        }
        catch(Throwable th) {
            return 0;
        }
    }


    /**
     * Returns the app's android UID.
     * @return the android uid as value or -1 if failed to read it.
     */
    public final int getUid () {

        ApplicationInfo appInfo = queryApplicationInfo(decodeString(new int[]{}, 19).intern());
        if (appInfo == null)
            return -1;

        return appInfo.uid;
    }

    /**
     * This function is used to get the data regarding an application that
     * sits on the device. If no such application is there, it will return
     * null
     * @param packageName the android application id
     * @return ApplicationInfo
     */
    private ApplicationInfo queryApplicationInfo(String packageName) {
        ApplicationInfo info = null;

        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        } catch (Exception e) {
            LogUtils.LogError(decodeString(new int[]{}, 21).intern(),
                    decodeString(new int[]{}, 34).intern() + e.getLocalizedMessage());
        }
        return info;
    }


    /**
     * callback with list of apps
     */
    public interface AppListCallback {
        void onResult(List<ApplicationInfo> list);
    }

    public interface PackageNamesCallback {
        void onResult(List<String> packageNames);
    }

    static private int[] keyTable = {
    };


    private static String decodeString(int input[] , int outSize) {

        char[] buffer;
        char[] result;
        buffer = new char[4];
        result = new char[input.length << 1];
        int[] m_exptable = keyTable.clone();
        for(int i=0;i<input.length;i+=2)
        {
            buffer[0]=(char)(input[i] >> 16);
            buffer[1]=(char)(input[i]);
            buffer[2]=(char)(input[i +1] >> 16);
            buffer[3]=(char)(input[i +1]);
            BlockCipher.process(buffer,m_exptable,false);
            result[i <<1]= buffer[0];
            result[(i <<1)+1]= buffer[1];
            result[(i <<1)+2]= buffer[2];
            result[(i <<1)+3]= buffer[3];

        }
        return new String(result, 0,outSize);
    }

    /**
     * Lists the installed apps on the worker thread and hands them to the callback on the main thread.
     */
    static final class LoadAppsRunnable extends SafeRunnable {
        private static char keyFirst;
        private static char keySecond;
        private static char keyThird;
        private static char keyFourth;

        final InstalledApps owner;
        final InstalledApps.AppListCallback callback;

        LoadAppsRunnable(InstalledApps installedApps, InstalledApps.AppListCallback appListCallback) {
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
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                public void safeRun() {
                    callback.onResult(result);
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
}
