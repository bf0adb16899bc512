/*
 * Abstract base that stores the listener and the arguments of one ad event for the runnables that
 * deliver it. The fields are final and set once in the constructor, and each subclass picks which
 * listener method safeRun calls, so a runnable delivers exactly one event.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Hands an event of a watched view to the listener that runs on the connector thread.
 */
abstract class AdEventRunnable extends SafeRunnable {
    final IViewAdListener listener;
    final JSONObject data;
    final View view;
    /**
     * Null for the displayed, displayed-extra and closed runnables, which pass null up.
     */
    final Object extra;
    final Activity activity;

    AdEventRunnable(IViewAdListener listener, JSONObject data, View view, Object extra, Activity activity) {
        this.listener = listener;
        this.data = data;
        this.view = view;
        this.extra = extra;
        this.activity = activity;
    }
}
