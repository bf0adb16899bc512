/*
 * The three default methods forward in a ring, onResult to sendEvent to onAttribution and back, so
 * overriding any one answers all three; overriding none recurses until StackOverflowError.
 */
package com.dralatec.traceback.ads;

import java.util.Map;

/**
 * Receives what an attribution SDK tells of the app's attribution: the name of the event, its
 * values, and the SDK's id of the device when it gives one. Implement one of the three names.
 */
public interface AttributionCallback {
    default void onResult(String eventName, Map params, String id) {
        sendEvent(eventName, params, id);
    }

    default void sendEvent(String eventName, Map params, String id) {
        onAttribution(eventName, params, id);
    }

    default void onAttribution(String eventName, Map params, String id) {
        onResult(eventName, params, id);
    }
}
