/*
 * Calls onRefused on the given listener when run. The handler is stored, but safeRun reads only
 * the listener.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Tells a listener of the event reporter that the backend refused the SDK's events.
 */
final class TouchRunnable extends SafeRunnable {
    private final ResponseHandler handler;
    private final KeyValueStore.TouchListener listener;

    TouchRunnable(ResponseHandler handler, KeyValueStore.TouchListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        listener.onRefused();
    }
}
