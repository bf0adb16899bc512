/*
 * Carries a response and its error text so a failed send can be reported later from a
 * SafeRunnable.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * Tells the sender of a batch that it could not be sent.
 */
final class FailureRunnable extends SafeRunnable {
    private final ResponseHandler handler;
    private final Response response;
    private final String error;

    FailureRunnable(ResponseHandler handler, Response response, String error) {
        this.handler = handler;
        this.response = response;
        this.error = error;
    }

    /**
     * Reaches the callback through handler.outer and passes the response and error unchanged.
     */
    @Override
    public void safeRun() {
        handler.outer.callback.onFailure(response, error);
    }
}
