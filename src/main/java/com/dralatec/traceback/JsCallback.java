/*
 * Lets an implementation take a script's result either as text or as a JSON object, through two
 * defaults that call each other.
 */
package com.dralatec.traceback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the result of a script function. A result comes as text to {@link #onResult(String)} and,
 * when it is a JSON object, to {@link #messageReceived(JSONObject)}: implement either.
 */
public interface JsCallback {
    /**
     * Text that does not parse as a JSON object goes to onError, which by default only logs it;
     * "[1]" and "abc" both end there.
     */
    default void onResult(String result) {
        try {
            messageReceived(new JSONObject(result));
        } catch (JSONException e) {
            onError(result);
        }
    }

    /**
     * Override at least one of onResult and messageReceived: the two defaults call each other, so
     * with neither overridden a JSON result recurses until the stack overflows.
     */
    default void messageReceived(JSONObject content) {
        onResult(content.toString());
    }

    default void onError(String error) {
        LogUtils.LogError(JsCallback.class.getSimpleName(), error);
    }
}
