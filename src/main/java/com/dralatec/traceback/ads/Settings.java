/*
 * A singleton view of SDK-wide switches. isLogging reads LogUtils.logDebug on every call, so a
 * change there shows up at once.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;

/**
 * The SDK's own settings, shared by its parts.
 */
final class Settings {
    private static final Settings INSTANCE = new Settings();

    private Settings() {
    }

    static Settings getInstance() {
        return INSTANCE;
    }

    // Whether the SDK writes its debug log.
    boolean isLogging() {
        return LogUtils.logDebug;
    }
}
