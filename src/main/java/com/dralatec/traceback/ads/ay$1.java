package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Wraps the attribution listeners of the tracker, so that its later results are reported too.
 */
final class ay$1 extends SafeRunnable {
    private final AttributionManager manager;
    private final AttributionCallback callback;

    ay$1(AttributionManager manager, AttributionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        AttributionManager.hookListeners(manager, callback);
    }
}
