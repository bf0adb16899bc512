/*
 * Callback that receives one fetched value with its key, both as strings.
 */
package com.dralatec.traceback;

/**
 * Told when a value fetched from the backend arrives.
 */
public interface OnValueReceivedListener {
    void onValueReceived(String key, String value);
}
