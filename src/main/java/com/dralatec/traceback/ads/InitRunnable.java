/*
 * Posted once to the main thread by ConnectorManager.initialize. It stores the current keys, loads
 * every known connector and then registers InitCallback for later updates.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

final class InitRunnable extends SafeRunnable {
    final ConnectorManager manager;
    final Context context;
    private Runnable onComplete;

    InitRunnable(ConnectorManager manager, Context context, Runnable onComplete) {
        this.manager = manager;
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override
    public void safeRun() {
        manager.connectorNames = manager.traceManager.getKeys();
        manager.loadConnectors(context, manager.connectorNames, ConnectorRegistry.getKnownConnectors(), onComplete);
        manager.traceManager.register(new InitCallback(this), true);
    }
}
