/*
 * Runnable that delivers a click reported from a WebView's script, with its data, view, extra
 * object and activity, to the listener's onAdClickedFromJs; anything thrown is caught and logged
 * by SafeRunnable.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

final class AdClickedFromJsRunnable extends AdEventRunnable {
    /**
     * Only the listener and event arguments are stored, in AdEventRunnable's fields.
     */
    AdClickedFromJsRunnable(AbstractAdsBridge.AdClickedFromJsTask<Object, Object> task, IViewAdListener listener, JSONObject data, View view, Object extra, Activity activity) {
        super(listener, data, view, extra, activity);
    }

    @Override
    public void safeRun() {
        listener.onAdClickedFromJs(data, view, extra, activity);
    }
}
