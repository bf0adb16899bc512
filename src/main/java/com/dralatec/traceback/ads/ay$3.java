package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Another try of an {@link AttributionManager}'s tracking, posted after a delay.
 */
final class ay$3 extends SafeRunnable {
    private final AttributionManager manager;
    private final AttributionCallback callback;

    ay$3(AttributionManager manager, AttributionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        AttributionManager.startTracking(manager, callback);
    }
}
