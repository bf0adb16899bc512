/*
 * Performs the first attribution check for AttributionReporter.start on the main looper. A
 * non-null attribution goes to an AttributionSender through ThreadUtils.runOnMainThread, and the
 * owner's handler and retryTask are cleared. A null one schedules the owner's retryTask after 5000
 * ms if retryEnabled is set.
 */
package com.dralatec.traceback.ads;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

/**
 * attribution report runnable
 */
final class AttributionRunnable extends SafeRunnable {

    private AttributionReporter owner;
    private AttributionCallback listener;

    AttributionRunnable(AttributionReporter reporter, AttributionCallback callback) {
        owner = reporter;
        listener = callback;
    }

    @Override
    public final void safeRun() {
        try {
            AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
            if (attribution != null) {
                if (attribution != null) {
                    ThreadUtils.runOnMainThread(new AttributionSender(owner, listener, attribution));
                }

                owner.handler = null;
                owner.retryTask = null;
            } else {
                // Uses the same class lock as the retry task, so the retryEnabled check and the
                // post happen together.
                synchronized (AttributionReporter.class) {
                    if (owner.retryEnabled) {
                        owner.handler.postDelayed(owner.retryTask, 5000);
                    }
                }
            }
        } catch (Throwable e) {
            // failures while polling for the attribution are ignored
        }
    }
}
