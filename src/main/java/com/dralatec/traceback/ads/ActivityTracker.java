/*
 * Tracks which Android activity is current and whether the app is in the foreground, and passes
 * activity lifecycle events on to registered listeners. getInstance lazily creates one shared
 * tracker: a lifecycle-callback version on API 14 and up, or a process-polling version below that.
 * Callers must call attach before the tracker has any state to report. The callback version keeps
 * a weak map of started activities and turns its size moving between zero and one into background
 * and foreground notifications, using changingConfigurations to ignore the stop and restart of a
 * configuration change.
 */
package com.dralatec.traceback.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityTracker {

    /**
     * Holding listeners in a set means adding the same listener twice keeps one entry; reads and
     * writes are guarded by the instance lock.
     */
    private Set<ActivityListener> mActivityListeners = new HashSet<ActivityListener>();
    /**
     * onActivityStopped sets this from the stopping activity's isChangingConfigurations, and
     * onActivityStarted reads it, so it carries the configuration-change flag across the stop and
     * restart pair.
     */
    boolean changingConfigurations = false;
    private static ActivityTracker sInstance;

    /**
     * CharCipher.decrypt uses this key, and decode mixes it into every char after the fourth; the
     * nested classes declare their own key fields, which their own decode methods use.
     */
    private static long key = -5289488561524903519L;

    private ActivityTracker() {
    }

    /**
     * Being static synchronized, this locks ActivityTracker.class; the first call fixes the
     * subclass for the rest of the process.
     */
    public static synchronized ActivityTracker getInstance() {
        if (sInstance == null) {
            ActivityTracker tracker;
            if (Build.VERSION.SDK_INT >= 14) {
                tracker = new CallbackActivityTracker();
            } else {
                tracker = new PollingActivityTracker();
                LogUtils.LogDebug(decode("").intern(),
                        decode("").intern());
            }
            sInstance = tracker;
        }
        return sInstance;
    }

    public final synchronized void addListener(ActivityListener listener) {
        mActivityListeners.add(listener);
    }

    public final synchronized void removeListener(ActivityListener listener) {
        mActivityListeners.remove(listener);
    }

    protected final synchronized List<ActivityListener> getListeners() {
        // Returning a copy lets the dispatch loops iterate without holding the lock, so a listener
        // that adds or removes listeners during a callback does not disturb the loop in progress.
        List<ActivityListener> listeners = new ArrayList<ActivityListener>(mActivityListeners);
        return listeners;
    }

    // Decodes an obfuscated string constant; the first four decoded chars are the key block.
    private static String decode(String enc) {
        char[] chars = enc != null ? enc.toCharArray() : null;
        char[] dec = CharCipher.decrypt(key, chars);
        for (int i = 4; i < dec.length; i++) {
            // Each char from index 4 on is XORed with one of the first four chars in turn and with
            // (i - 4) * key cut to 16 bits; index 6, for example, uses dec[2] and 2 * key.
            dec[i] = (char) (dec[i] ^ dec[i % 4] ^ (i - 4) * key);
        }
        return new String(dec, 4, dec.length - 4);
    }

    public abstract Activity getActivity();

    public abstract void attach(Application app, Activity launch);

    public abstract boolean isAppInForeground();

    @TargetApi(14)
    static final class CallbackActivityTracker extends ActivityTracker
            implements Application.ActivityLifecycleCallbacks {

        private static char[] encodedChars = {};
        private static long key = -7151793201679454487L;

        /**
         * Weak references keep no application or activity alive after the system releases it;
         * getActivity then returns null.
         */
        private WeakReference<Application> mApplication;

        private WeakReference<Activity> mCurrentActivity;
        /**
         * Holds the started activities that count toward foreground state; weak keys drop an
         * activity that is collected without a stop callback, and the Boolean values are only
         * markers.
         */
        private Map<Activity, Boolean> mActiveActivities = new WeakHashMap<Activity, Boolean>();

        private CallbackActivityTracker() {
        }

        @Override
        public final void attach(Application app, Activity launch) {
            synchronized (this) {
                // Only the first attach takes effect; later calls, even with a different
                // Application, are ignored, so callbacks are registered at most once.
                if (mApplication == null) {
                    mApplication = new WeakReference<Application>(app);
                    // Registering callbacks does not replay earlier lifecycle events, so the
                    // already running launch activity is recorded as current and active here.
                    if (launch != null) {
                        mCurrentActivity = new WeakReference<Activity>(launch);
                        DeviceInfo.putScreenMetrics(launch);
                        synchronized (this) {
                            mActiveActivities.put(launch, true);
                        }
                    }
                    app.registerActivityLifecycleCallbacks(this);
                    if (launch != null) {
                        ThreadUtils.runOnMainThread(new ActivityCreatedRunnable(this, launch, null));
                    }
                }
            }
        }

        @Override
        public final Activity getActivity() {
            if (mCurrentActivity != null) {
                return mCurrentActivity.get();
            }
            return null;
        }

        @Override
        public final synchronized boolean isAppInForeground() {
            // Foreground means at least one counted activity is started; before attach the map is
            // empty, so this returns false.
            return mActiveActivities.size() > 0;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\u564d', 37, 18).intern() + activity);

            // A listener exception stops this event from reaching the remaining listeners; it is
            // logged rather than thrown back into the framework callback.
            try {
                // Resume always replaces the current activity, whereas created and started only
                // fill it when none has been set.
                mCurrentActivity = new WeakReference<Activity>(activity);
                DeviceInfo.putScreenMetrics(activity);
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityResumed(activity);
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\0', 55, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\u6cb9', 81, 17).intern() + activity);

            try {
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityPaused(activity);
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\uca08', 98, 25).intern(), e, false);
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\0', 123, 18).intern() + activity);

            try {
                // This takes the class monitor, the same one getInstance holds, so the first
                // current activity is stored and notifyAll wakes any thread waiting on
                // ActivityTracker.class for it.
                synchronized (ActivityTracker.class) {
                    if (mCurrentActivity == null) {
                        mCurrentActivity = new WeakReference<Activity>(activity);
                        DeviceInfo.putScreenMetrics(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityCreated(activity, bundle);
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\0', 141, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\0', 167, 18).intern() + activity);

            try {
                if (mCurrentActivity == null) {
                    mCurrentActivity = new WeakReference<Activity>(activity);
                    DeviceInfo.putScreenMetrics(activity);
                }
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityStarted(activity);
                }

                // One activity class name, produced by decode, is never counted toward foreground
                // state; onActivityStopped applies the same exclusion.
                if (!activity.getLocalClassName()
                        .equals(decode('\u3371', 185, 43).intern())) {
                    synchronized (this) {
                        mActiveActivities.put(activity, true);
                        // A size of 1 after the put means the app just went from no started
                        // activities to one, but a restarted activity after a configuration change
                        // also reaches 1. Example: A starts (size 1, flag false) and notifies; A
                        // stops for rotation, setting the flag; A' then starts at size 1 with the
                        // flag true and only logs.
                        if (mActiveActivities.size() == 1 && !changingConfigurations) {
                            notifyForeground(activity);
                            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                                    decode('\u7f6f', 228, 17).intern());
                        } else {
                            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                                    decode('\0', 245, 16).intern());
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\u3763', 261, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\0', 287, 18).intern() + activity);

            try {
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityStopped(activity);
                }

                // This is read before counting so that the check below and the next
                // onActivityStarted both know whether this stop is part of a configuration change.
                changingConfigurations = activity.isChangingConfigurations();
                // The value -1 marks a stop of an activity that was not counted, which skips all
                // the foreground logic below.
                int activeActivities = -1;
                synchronized (this) {
                    if (mActiveActivities.containsKey(activity) && !activity.getLocalClassName()
                            .equals(decode('\u3371', 185, 43).intern())) {
                        mActiveActivities.remove(activity);
                        activeActivities = mActiveActivities.size();
                    }
                }

                if (activeActivities >= 0) {
                    // Zero left outside a configuration change means the last counted activity
                    // stopped. Example: with A and B started, stopping B leaves 1 and only logs;
                    // stopping A then leaves 0 and notifies background.
                    if (activeActivities == 0 && !changingConfigurations) {
                        notifyBackground(activity);
                        LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                                decode('\u1373', 305, 17).intern());
                    } else {
                        LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                                decode('\0', 245, 16).intern());
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\u2393', 322, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\0', 348, 28).intern() + activity);

            try {
                for (ActivityListener listener : getListeners()) {
                    listener.onActivitySaveInstanceState(activity, bundle);
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\0', 376, 36).intern(), e, false);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decode('\u2ad3', 0, 37).intern(),
                    decode('\ue5e6', 412, 20).intern() + activity);

            try {
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                ErrorLogger.logError(decode('\u2ad3', 0, 37).intern(),
                        decode('\0', 432, 28).intern(), e, false);
            }
        }

        private void notifyBackground(Activity activity) {
            for (ActivityListener listener : getListeners()) {
                listener.onAppSentToBackground(activity);
            }
        }

        /**
         * onActivityStarted calls this while holding the instance lock; getListeners takes that
         * same lock again reentrantly.
         */
        private void notifyForeground(Activity activity) {
            for (ActivityListener listener : getListeners()) {
                listener.onAppReturnedToForeground(activity);
            }
        }

        // Decodes an obfuscated string constant from the shared encoded char table.
        private static String decode(char xorKey, int offset, int length) {
            char[] dec = new char[length];
            for (int i = 0; i < length; i++) {
                // This reads length chars from the shared table at offset and XORs char i with (i
                // * key) cut to 16 bits and with xorKey. Each call site names a fixed offset and
                // length, and several calls share ranges, such as offset 0 length 37 for every log
                // tag.
                dec[i] = (char) (encodedChars[offset + i] ^ i * key ^ xorKey);
            }
            return new String(dec);
        }
    }

    static final class PollingActivityTracker extends ActivityTracker {

        /**
         * attach sets this, and isAppInForeground dereferences it, so attach must run first.
         */
        private Context mApplicationContext;

        private static long key = 3212155812758490491L;

        private PollingActivityTracker() {
        }

        @Override
        public final synchronized void attach(Application app, Activity launch) {
            // Without an Application the launch activity's application context is used; with both
            // null the context stays as it was.
            if (app == null) {
                if (launch != null) {
                    mApplicationContext = launch.getApplicationContext();
                }
                return;
            }
            mApplicationContext = app.getApplicationContext();
        }

        @Override
        public final Activity getActivity() {
            // Polling cannot see activities, so no current activity is ever reported.
            return null;
        }

        @Override
        public final boolean isAppInForeground() {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                    ((ActivityManager) mApplicationContext.getSystemService(
                            decode("").intern())).getRunningAppProcesses();
            // A null process list is treated as background.
            if (runningProcesses == null) {
                return false;
            }
            String packageName = mApplicationContext.getPackageName();

            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                // Only a process named exactly like the package can match, so other processes of
                // the app with suffixed names never report foreground.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        // Decodes an obfuscated string constant; the first four decoded chars are the key block.
        private static String decode(String enc) {
            char[] chars = enc != null ? enc.toCharArray() : null;
            char[] dec = CharCipher.decrypt(key, chars);
            for (int i = 4; i < dec.length; i++) {
                // This uses the same scheme as the outer decode, but keyed by this class's own key
                // field, which hides the outer one.
                dec[i] = (char) (dec[i] ^ dec[i % 4] ^ (i - 4) * key);
            }
            return new String(dec, 4, dec.length - 4);
        }
    }
}
