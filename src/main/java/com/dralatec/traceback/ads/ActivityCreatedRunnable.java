/*
 * Runs as a deferred task that passes an activity's creation and saved state to each listener of
 * the tracker, but only if that activity is still the tracker's current one when the task runs.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityCreatedRunnable extends SafeRunnable {
    private ActivityTracker tracker;
    private Activity activity;
    private Bundle savedState;

    ActivityCreatedRunnable(ActivityTracker tracker, Activity activity, Bundle savedState) {
        this.tracker = tracker;
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void safeRun() {
        // Replays the creation of an activity that was created before the tracker was attached.
        if (this.tracker.getActivity() == this.activity) {
            for (ActivityListener listener : this.tracker.getListeners()) {
                listener.onActivityCreated(this.activity, this.savedState);
            }
            // This is reset only when the activity still matched; if another activity became
            // current, neither listeners nor this flag are touched.
            this.tracker.changingConfigurations = false;
        }
    }
}
