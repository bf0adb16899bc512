/*
 * Abstract handler for an internal SDK event: subclasses implement onEvent, and each instance can
 * carry a BroadcastReceiver that callers set and read back.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * Handles an event that the SDK's parts send each other, with its data and the objects it concerns.
 */
public abstract class LocalEvent {
    /**
     * Null until setBroadcastReceiver is called; nothing in this class registers or uses it.
     */
    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject eventData, Object... args);

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }
}
