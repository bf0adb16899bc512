/*
 * Wraps android.util.Log so the SDK logs through one place: debug lines are gated by a static
 * flag, while error lines and the developer-facing Ext lines go straight to Log.
 */
package com.dralatec.traceback;

import android.util.Log;

/**
 * The SDK's logging. Debug lines are written only while {@link #logDebug} is on; errors always are.
 * The Ext variants are the lines meant for the app's developer.
 */
public final class LogUtils {
    /**
     * Public and static, so any code in the process can turn debug output on or off; off by
     * default.
     */
    public static boolean logDebug = false;

    private LogUtils() {
    }

    public static void LogDebug(String tag, String message) {
        if (logDebug) {
            Log.d(tag, message);
        }
    }

    public static void LogDebug(String tag, String message, Object data) {
        if (logDebug) {
            // The data is joined by string concatenation, so a null prints as "null" and its
            // toString runs only while debug logging is on.
            Log.d(tag, message + " " + data);
        }
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void ExtLogInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
