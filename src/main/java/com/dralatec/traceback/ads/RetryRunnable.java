/*
 * Runs one attribution fetch per run through SingularTracker and schedules itself again when that
 * fetch throws.
 */
package com.dralatec.traceback.ads;

import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

final class RetryRunnable extends SafeRunnable {
    private SingularTracker owner;
    private ResultListener listener;

    RetryRunnable(SingularTracker owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        // Stops once fetchAttribution has set attributionFlag or ReportRunnable has marked the
        // result sent.
        if (!SingularTracker.isAttributionFlag(this.owner) && !SingularTracker.isAttributionSent(this.owner)) {
            try {
                SingularTracker.incrementRetryCount(this.owner);
                SingularTracker.fetchAttribution(this.owner, this.listener);
            } catch (Exception exception) {
                // The count rises before each fetch, so retries end after the 20th failed attempt;
                // each retry waits 5000 ms.
                if ((exception instanceof RuntimeException) && SingularTracker.getRetryCount(this.owner) < 20) {
                    new Handler().postDelayed(this, 5000);
                }
            }
        }
    }
}
