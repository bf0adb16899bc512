/*
 * Delivers one custom ad event: the constructor stores the listener, data, view and activity
 * through AdEventRunnable, and running it calls onCustomEvent with them.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

final class CustomEventRunnable extends AdEventRunnable {
    CustomEventRunnable(AbstractAdsBridge.CustomEventTask<Object, Object> task, IViewAdListener listener, JSONObject data, View view, Activity activity) {
        // The fourth argument to AdEventRunnable is always null here, and the task parameter is
        // not passed on.
        super(listener, data, view, null, activity);
    }

    @Override
    public void safeRun() {
        listener.onCustomEvent(data, view, activity);
    }
}
