/*
 * Moves event handling off the caller's thread: onEvent posts the wrapped handler's call to the
 * bridge's connector thread and returns at once.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Runs a handler of the bridge's events on the connector thread.
 */
final class LocalEventWrapper extends LocalEvent {
    private final AbstractAdsBridge bridge;
    private final LocalEvent handler;

    LocalEventWrapper(AbstractAdsBridge bridge, LocalEvent handler) {
        this.bridge = bridge;
        this.handler = handler;
    }

    @Override
    public void onEvent(final JSONObject eventData, final Object... args) {
        bridge.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                handler.onEvent(eventData, args);
            }
        });
    }
}
