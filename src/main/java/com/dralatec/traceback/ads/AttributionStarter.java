/*
 * The three ways to start forward in a ring, start to initialize to dispatchStored and back to
 * start, so an implementer overriding any one answers to all three; overriding none recurses until
 * StackOverflowError.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

/**
 * Starts reading the app's attribution from one attribution SDK, and hands what it reads to the
 * callback. Each implementer gives the start under one of its names; every name then starts it.
 */
public interface AttributionStarter {
    default void start(Context context, AttributionCallback callback) {
        initialize(context, callback);
    }

    default void initialize(Context context, AttributionCallback callback) {
        dispatchStored(context, callback);
    }

    default void dispatchStored(Context context, AttributionCallback callback) {
        start(context, callback);
    }
}
