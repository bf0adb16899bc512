/*
 * Ends a fetch by marking the owning ValueFetcher as loaded and then delivering the value.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

/**
 * Hands a fetched value to its listener, on the main thread.
 */
final class FetchDone extends SafeRunnable {
    private final FetchTask task;
    private final OnValueReceivedListener listener;
    private final String storageKey;
    private final String value;

    FetchDone(FetchTask task, OnValueReceivedListener listener, String storageKey, String value) {
        this.task = task;
        this.listener = listener;
        this.storageKey = storageKey;
        this.value = value;
    }

    @Override
    public void safeRun() {
        // Set before the listener runs, and even when there is no listener, so the owner counts as
        // loaded whether or not anyone is told.
        task.stage.callback.owner.loaded = true;
        if (listener != null) {
            listener.onValueReceived(storageKey, value);
        }
    }
}
