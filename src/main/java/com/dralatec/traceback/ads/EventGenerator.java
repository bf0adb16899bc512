/*
 * Turns an event name and payload into a JSON event, or an array of events into a JSON batch,
 * stamping each with the current time, the launch count and a connected flag. Events also carry
 * the settings' session id, and batches carry the app key, user id, install id and SDK version.
 * Nothing is returned: the result goes to the GenerationListener synchronously on the caller's
 * thread. A JSONException is logged instead of thrown, and the listener is then not called.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the events that the {@link EventReporter} stores, and the batches it sends, from the app's
 * settings, the launch count and the install id, and hands each to its listener.
 */
final class EventGenerator {
    /**
     * Queried on every build rather than copied at construction.
     */
    private final SdkSettings settings;
    private final int launchCount;
    private final String installId;

    EventGenerator(Context context, SdkSettings settings, int launchCount, String installId) {
        this.settings = settings;
        this.launchCount = launchCount;
        this.installId = installId;
    }

    SdkSettings getSessionInfo() {
        return settings;
    }

    /**
     * A null data becomes an empty object so the key is always present, while params goes through
     * putOpt and is left out when null.
     */
    void sendEvent(String name, JSONObject data, JSONObject params, boolean connected, GenerationListener listener) {
        try {
            JSONObject event = new JSONObject()
                    .put(EventKeys.NAME, name)
                    .put(EventKeys.DATA, data != null ? data : new JSONObject())
                    .put(EventKeys.TIMESTAMP, TraceUtils.getCurrentTimeMillis())
                    .put(EventKeys.SESSION_ID, settings.getSessionId())
                    .put(EventKeys.LAUNCH_COUNT, launchCount)
                    .put(EventKeys.CONNECTED, connected)
                    .putOpt(EventKeys.PARAMS, params);
            listener.onEventGenerated(event);
        } catch (JSONException e) {
            LogUtils.LogError(EventGenerator.class.getSimpleName(), "event " + name + " not built", e);
        }
    }

    /**
     * user_id goes through putOpt, so a null user id leaves the key out of the batch.
     */
    void generateBatch(JSONArray events, boolean connected, GenerationListener listener) {
        try {
            JSONObject batch = new JSONObject()
                    .put(EventKeys.APP_KEY, settings.getAppKey())
                    .putOpt(EventKeys.USER_ID, settings.getUserId())
                    .put(EventKeys.INSTALL_ID, installId)
                    .put(EventKeys.LAUNCH_COUNT, launchCount)
                    .put(EventKeys.SDK_VERSION, settings.getSdkVersion())
                    .put(EventKeys.CONNECTED, connected)
                    .put(EventKeys.TIMESTAMP, TraceUtils.getCurrentTimeMillis())
                    .put(EventKeys.EVENTS, events);
            listener.onEventGenerated(batch);
        } catch (JSONException e) {
            LogUtils.LogError(EventGenerator.class.getSimpleName(), "batch not built", e);
        }
    }

    interface GenerationListener {
        void onEventGenerated(JSONObject json);
    }
}
