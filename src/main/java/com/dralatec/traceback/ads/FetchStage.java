/*
 * Receives the expiry result for a key and starts a fetch task only when the cached copy has
 * expired.
 */
package com.dralatec.traceback.ads;

/**
 * Starts the fetch of a value whose cached copy has expired.
 */
final class FetchStage implements KeyValueStore.BooleanCallback {
    final FetchCallback callback;

    FetchStage(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean expired) {
        // When the copy has not expired nothing runs, and the listener is not called here.
        if (expired) {
            TraceUtils.executeTask(new FetchTask(this), callback.requestKey, callback.storageKey, callback.listener);
        }
    }
}
