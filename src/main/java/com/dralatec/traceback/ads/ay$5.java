package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * The start of an {@link AttributionManager}, posted to the main thread.
 */
final class ay$5 extends SafeRunnable {
    private final AttributionManager manager;
    private final AttributionCallback callback;

    ay$5(AttributionManager manager, AttributionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        AttributionManager.startTracking(manager, callback);
    }
}
