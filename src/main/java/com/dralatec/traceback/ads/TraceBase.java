/*
 * Holds the last applied remote config as JSON and a shared Dispatcher. The config and reporter
 * are guarded by the object's lock, while the final dispatcher needs none.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

/**
 * Keeps the remote config last applied, and dispatches the work that waits for it.
 */
abstract class TraceBase {
    private JSONObject settings = new JSONObject();
    private Reporter reporter;
    private final Dispatcher dispatcher = new Dispatcher();

    synchronized void applyConfig(JSONObject json) {
        // A null config becomes an empty object, so getSettingsJson never returns null.
        settings = json != null ? json : new JSONObject();
    }

    final synchronized JSONObject getSettingsJson() {
        return settings;
    }

    final synchronized void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    final Dispatcher getDispatcher() {
        return dispatcher;
    }

    static final class Dispatcher {
        // Releases the value requests that the fetcher held back, then runs the task on the main thread.
        void dispatch(ValueFetcher fetcher, Runnable task) {
            // Drains first, so the held value requests go out before the task is posted.
            fetcher.drain();
            ThreadUtils.runOnMainThread(task);
        }
    }
}
