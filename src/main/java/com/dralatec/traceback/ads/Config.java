/*
 * Parses the remote config reply into an immutable set of reporting rules: which event names pass
 * or are dropped, which keys are stripped, how large and how often pages go out, the two endpoint
 * paths, and three clock readings. Every field is read once in the constructor with a default, so
 * a reply missing any key still yields a usable object. The COPPA flag is the only input besides
 * the JSON, and it can only turn real-time sending off.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How the {@link EventReporter} sends events, as the remote config sets it: which events it sends,
 * in what pages and how often, where to, and the clocks that the config reply brought.
 */
final class Config {
    /**
     * JSON keys of the remote config reply; each one feeds exactly one field in the constructor
     * below.
     */
    static final String KEY_ALLOWED_EVENTS = "allowed_events";
    static final String KEY_BLOCKED_EVENTS = "blocked_events";
    static final String KEY_REMOVED_KEYS = "removed_keys";
    static final String KEY_PAGE_SIZE = "page_size";
    static final String KEY_REALTIME = "realtime";
    static final String KEY_BATCH_DELAY = "batch_delay";
    static final String KEY_MAX_TEXT_LENGTH = "max_text_length";
    static final String KEY_EVENTS_PATH = "events_path";
    static final String KEY_BATCH_PATH = "batch_path";
    static final String KEY_SERVER_TIME = "server_time";
    static final String KEY_DEVICE_TIME = "device_time";
    static final String KEY_DEVICE_ELAPSED = "device_elapsed";

    /**
     * All fields are final and set only in the constructor, so a Config never changes once built;
     * a new reply needs a new instance.
     */
    private final List<String> allowedEvents;
    private final List<String> blockedEvents;
    private final List<String> removedKeys;
    private final int pageSize;
    private final boolean realtime;
    private final int batchDelay;
    private final int maxTextLength;
    private final String eventsPath;
    private final String batchPath;
    private final long serverTime;
    private final long deviceTime;
    private final long deviceElapsed;

    // The defaults, until a remote config arrives: no event is allowed yet.
    Config() {
        this(new JSONObject(), false);
    }

    // Under COPPA the events go in batches, never in real time.
    Config(JSONObject json, boolean coppa) {
        // A missing list key falls back to the fresh empty list passed as the default, so the
        // default constructor ends with no allowed, blocked or removed names.
        allowedEvents = JsonUtils.getStringList(json, KEY_ALLOWED_EVENTS, new ArrayList<String>());
        blockedEvents = JsonUtils.getStringList(json, KEY_BLOCKED_EVENTS, new ArrayList<String>());
        removedKeys = JsonUtils.getStringList(json, KEY_REMOVED_KEYS, new ArrayList<String>());
        // Default of 50 events per request when the reply gives no page size.
        pageSize = json.optInt(KEY_PAGE_SIZE, 50);
        // Real time needs both the reply's flag, default true, and no COPPA: a reply with realtime
        // true built with coppa true gives false, so events wait for batches.
        realtime = json.optBoolean(KEY_REALTIME, true) && !coppa;
        // The default batch delay of 60000 means one batch a minute.
        batchDelay = json.optInt(KEY_BATCH_DELAY, 60000);
        // Text values longer than this limit, 2048 characters by default, are cut by whoever reads
        // getTimeoutMillis.
        maxTextLength = json.optInt(KEY_MAX_TEXT_LENGTH, 2048);
        eventsPath = json.optString(KEY_EVENTS_PATH, "events");
        batchPath = json.optString(KEY_BATCH_PATH, "events/batch");
        // optLong returns 0 for an absent key, so all three clock fields read 0 in the default
        // config.
        serverTime = json.optLong(KEY_SERVER_TIME);
        deviceTime = json.optLong(KEY_DEVICE_TIME);
        deviceElapsed = json.optLong(KEY_DEVICE_ELAPSED);
    }

    // The events that may be sent.
    List<String> getAllowedEvents() {
        return allowedEvents;
    }

    // The events that are dropped before they are stored.
    List<String> getPathList() {
        return blockedEvents;
    }

    // The keys removed from every event before it is stored.
    List<String> getHostList() {
        return removedKeys;
    }

    // The most events sent in one request.
    int getPageSize() {
        return pageSize;
    }

    // Whether events are sent as soon as they are stored, or in batches.
    boolean isEnabled() {
        return realtime;
    }

    // Milliseconds between batches.
    int getRetryCount() {
        return batchDelay;
    }

    // The longest text value an event keeps.
    int getTimeoutMillis() {
        return maxTextLength;
    }

    // The path that events are sent to in real time.
    String getBaseUrl() {
        return eventsPath;
    }

    // The path that batches are sent to.
    String getUserAgent() {
        return batchPath;
    }

    // The backend's clock when the config was sent, or 0 when it gave none.
    long getLastUpdate() {
        return serverTime;
    }

    // The device's clock when the config arrived.
    long getLastTime() {
        return deviceTime;
    }

    // Milliseconds since boot when the config arrived.
    long getStartTime() {
        return deviceElapsed;
    }
}
