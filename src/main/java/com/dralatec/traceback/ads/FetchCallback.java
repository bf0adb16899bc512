/*
 * Links the configuration load to the expiry check: once handle runs, the store checks the storage
 * key on its worker thread and hands the result to a new FetchStage.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.OnValueReceivedListener;

/**
 * Fetches one value of the {@link ValueFetcher} once the configuration has loaded.
 */
final class FetchCallback implements EventListener {
    /**
     * Read by FetchStage and the later fetch steps, so these fields are package-visible.
     */
    final ValueFetcher owner;
    final String storageKey;
    final String requestKey;
    final OnValueReceivedListener listener;

    FetchCallback(ValueFetcher owner, String storageKey, String requestKey, OnValueReceivedListener listener) {
        this.owner = owner;
        this.storageKey = storageKey;
        this.requestKey = requestKey;
        this.listener = listener;
    }

    // The cached value is fetched again once it is older than the configuration allows.
    @Override
    public void handle(TraceManager configuration) {
        owner.store.checkExpiredAsync(storageKey, configuration.getMaxRetries(), new FetchStage(this));
    }
}
