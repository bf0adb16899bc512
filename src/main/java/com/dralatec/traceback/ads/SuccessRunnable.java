/*
 * Delivers a Response to the success callback that the handler reaches, with safeRun as the
 * SafeRunnable body.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Tells the sender of a batch that the backend took it.
 */
final class SuccessRunnable extends SafeRunnable {
    private final ResponseHandler handler;
    private final Response response;

    SuccessRunnable(ResponseHandler handler, Response response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void safeRun() {
        // Reaches the callback through handler.outer, so both must be set by the time this runs.
        handler.outer.callback.onSuccess(response);
    }
}
