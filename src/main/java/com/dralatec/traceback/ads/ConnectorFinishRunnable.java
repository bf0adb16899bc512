/*
 * Queues the completion chain: running it posts a ConnectorPostRunnable to the main thread, which
 * starts the next hop toward onComplete.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Posted to the worker after the connectors' loaders: once they have run, it waits in turn for the
 * checks they posted to the main thread and the starts those posted to the connector thread, then
 * runs the completion on the main thread.
 */
final class ConnectorFinishRunnable extends SafeRunnable {
    /**
     * Package-private so that ConnectorPostRunnable and ConnectorPostTask can read the manager and
     * the completion.
     */
    final ConnectorManager manager;
    final Runnable onComplete;

    ConnectorFinishRunnable(ConnectorManager manager, Runnable onComplete) {
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public void safeRun() {
        // Posting instead of running now puts this hop behind whatever the loaders already queued
        // on the main thread.
        ThreadUtils.runOnMainThread(new ConnectorPostRunnable(this));
    }
}
