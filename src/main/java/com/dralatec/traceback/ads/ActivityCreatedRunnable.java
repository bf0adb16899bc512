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
        if (ActivityTracker.access$8300(this.tracker, this.activity)) {
            ActivityTracker.access$8400(this.tracker).onActivityCreated(this.activity, this.savedState);
            ActivityTracker.access$8100(this.tracker);
            ActivityTracker.access$7800(this.tracker, false);
            if (this.savedState != null) {
                ActivityTracker.access$8200(this.tracker, this.savedState.getBoolean(ActivityTracker.access$7600()));
                if (ActivityTracker.access$7900(this.tracker)) {
                    ActivityTracker.access$7800(this.tracker, true);
                }
                ActivityTracker.access$7500(this.tracker, true);
                return;
            }
            ActivityTracker.access$8200(this.tracker, false);
        }
    }
}
