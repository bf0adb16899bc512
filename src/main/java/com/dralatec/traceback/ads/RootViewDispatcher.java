/*
 * Keeps the TouchCallbacks told of the app's root views as windows come and go. The first
 * getInstance call builds the singleton and registers it with ActivityTracker, so each activity
 * resume triggers a scan. A scan takes the root views from ViewListeners plus the resumed
 * activity's decor view, reports roots that have gone as removed, then reports new ones as added.
 * A callback added later first gets the roots already reported, then a fresh scan, both on the
 * main thread.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Reports the root views of the app's windows as they are added and removed: each time an activity
 * resumes, it looks at the windows the app shows then.
 */
final class RootViewDispatcher extends ActivityCallbacksAdapter {
    /**
     * Built lazily under the class lock in getInstance and never replaced, so the ActivityTracker
     * registration happens once.
     */
    private static RootViewDispatcher instance;

    /**
     * Copy-on-write, so callbacks can be added or removed while a scan loops over them; the same
     * callback is held only once.
     */
    private final Set<TouchCallback> callbacks = new CopyOnWriteArraySet<TouchCallback>();
    /**
     * Backed by a WeakHashMap, so a root view that is no longer referenced elsewhere drops out of
     * the set without any onViewRemoved call.
     */
    private final Set<View> reported = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private RootViewDispatcher() {
    }

    static synchronized RootViewDispatcher getInstance() {
        if (instance == null) {
            instance = new RootViewDispatcher();
            // Registering only when the instance is first made keeps each resume from being
            // handled more than once.
            ActivityTracker.getInstance().addListener(instance);
        }
        return instance;
    }

    // Tells the callback, on the main thread, of the root views already reported, then looks again.
    void addCallback(final TouchCallback callback) {
        callbacks.add(callback);
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Loops over a copy, so a scan that changes reported during a callback does not
                // break the loop.
                for (View root : new ArrayList<View>(reported)) {
                    callback.onViewAdded(root);
                }
                Activity activity = ActivityTracker.getInstance().getActivity();
                if (activity != null) {
                    // The scan adds roots that appeared since the last resume; roots the new
                    // callback has just heard of are not sent again, because reported.add returns
                    // false for them.
                    onActivityResumed(activity);
                }
            }
        });
    }

    void removeCallback(TouchCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        List<View> roots = new ArrayList<View>(ViewListeners.getRootViews());
        roots.add(activity.getWindow().getDecorView());
        for (View root : new ArrayList<View>(reported)) {
            // A root is dropped only if it is detached and missing from the current list. For
            // example, a dialog closed since the last resume is both, so callbacks get
            // onViewRemoved.
            if (!root.isAttachedToWindow() && !roots.contains(root)) {
                reported.remove(root);
                for (TouchCallback callback : callbacks) {
                    callback.onViewRemoved(root);
                }
            }
        }
        for (View root : roots) {
            // add returns false for a root already reported, so each root is announced once until
            // it is removed.
            if (reported.add(root)) {
                for (TouchCallback callback : callbacks) {
                    callback.onViewAdded(root);
                }
            }
        }
    }
}
