/*
 * Refreshes the connector manager reached through the callback's init runnable and logs the
 * resulting connector states.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs when the connectors that the previous config turned off have been loaded again.
 */
final class InitDoneRunnable extends SafeRunnable {
    private final InitCallback callback;

    InitDoneRunnable(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        ConnectorManager manager = callback.initRunnable.manager;
        // Refreshing before logging makes the debug line show the updated states, not the previous
        // ones.
        manager.refreshStates();
        LogUtils.LogDebug(InitDoneRunnable.class.getSimpleName(), "connectors: " + manager.getConnectorStates().values());
    }
}
