/*
 * Receives the loaded TraceManager through handle, and optionally each stored event.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

/**
 * Told when the SDK's configuration has loaded; when added to the {@link EventReporter}, also told
 * of each event it stores for sending.
 */
public interface EventListener {
    void handle(TraceManager configuration);

    /**
     * Empty by default, so listeners that only need the configuration implement handle alone.
     */
    default void onEventStored(JSONObject event) {
    }
}
