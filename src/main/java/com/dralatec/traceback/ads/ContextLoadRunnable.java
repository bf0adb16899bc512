/*
 * Deferred script run: given a script and a callback, it either reports an error at once or passes
 * both to the executor's evaluate.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

/**
 * Loads a script into the executor's WebView; the script's value describes its context, and goes
 * to the callback.
 */
final class ContextLoadRunnable extends SafeRunnable {
    private final ScriptExecutor executor;
    private final String script;
    private final JsCallback callback;

    ContextLoadRunnable(ScriptExecutor executor, String script, JsCallback callback) {
        this.executor = executor;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        // A null script never reaches the executor; the callback gets the error instead of a
        // result.
        if (script == null) {
            callback.onError("no script");
            return;
        }
        executor.evaluate(script, callback);
    }
}
