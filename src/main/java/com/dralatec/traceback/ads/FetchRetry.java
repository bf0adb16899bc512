/*
 * Waits for a connectivity change and then restarts a fetch with the same stage and keys.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.OnValueReceivedListener;

/**
 * Fetches a value again once the device is connected.
 */
final class FetchRetry implements ConnectivityListener {
    private final FetchTask task;
    private final String requestKey;
    private final String storageKey;
    private final OnValueReceivedListener listener;

    FetchRetry(FetchTask task, String requestKey, String storageKey, OnValueReceivedListener listener) {
        this.task = task;
        this.requestKey = requestKey;
        this.storageKey = storageKey;
        this.listener = listener;
    }

    /**
     * Removing itself first makes the retry one-shot; without it every later connectivity change
     * would start another fetch. The new FetchTask reuses the old task's stage.
     */
    @Override
    public void onConnectivityChanged() {
        task.stage.callback.owner.dataLoader.getConnectivityReceiver().removeListener(this);
        TraceUtils.executeTask(new FetchTask(task.stage), requestKey, storageKey, listener);
    }
}
