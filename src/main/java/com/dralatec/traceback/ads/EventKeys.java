/*
 * Holds the JSON key names that events and batches share; timestamp, launch_count and connected
 * appear in both, so renaming one changes both formats.
 */
package com.dralatec.traceback.ads;

/**
 * Keys of the events and batches that the {@link EventGenerator} builds.
 */
final class EventKeys {
    static final String NAME = "name";
    static final String DATA = "data";
    static final String PARAMS = "params";
    static final String TIMESTAMP = "timestamp";
    static final String SESSION_ID = "session_id";
    static final String USER_ID = "user_id";
    static final String APP_KEY = "app_key";
    static final String SDK_VERSION = "sdk_version";
    static final String LAUNCH_COUNT = "launch_count";
    static final String INSTALL_ID = "install_id";
    static final String CONNECTED = "connected";
    static final String EVENTS = "events";

    /**
     * Private so the class only holds constants.
     */
    private EventKeys() {
    }
}
