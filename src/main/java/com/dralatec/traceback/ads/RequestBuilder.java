/*
 * Keeps the events section of the latest remote config and wraps it, with the coppa flag, in a new
 * Config on each build.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

/**
 * Builds the {@link Config} of the event reporter from the remote config.
 */
final class RequestBuilder {
    static final String KEY_EVENTS = "events";

    private final Reporter reporter;
    private JSONObject events = new JSONObject();

    RequestBuilder(Reporter reporter) {
        this.reporter = reporter;
    }

    synchronized void applyConfig(JSONObject json) {
        JSONObject value = json.optJSONObject(KEY_EVENTS);
        // Example: {"events": 5} is reported and replaced by an empty object; a config without
        // events resets to empty silently.
        if (json.has(KEY_EVENTS) && value == null) {
            reporter.report(KEY_EVENTS, new IllegalArgumentException(String.valueOf(json.opt(KEY_EVENTS))));
        }
        events = value != null ? value : new JSONObject();
    }

    synchronized Config build(boolean coppa) {
        return new Config(events, coppa);
    }
}
