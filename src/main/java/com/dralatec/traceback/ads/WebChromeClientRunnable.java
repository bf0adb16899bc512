/*
 * Delivers a WebChromeClient event to an IViewAdListener with its data, view, extra object and
 * activity. The task argument is not kept.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

final class WebChromeClientRunnable extends AdEventRunnable {
    WebChromeClientRunnable(AbstractAdsBridge.WebChromeClientTask<Object, Object> task, IViewAdListener listener, JSONObject data, View view, Object extra, Activity activity) {
        super(listener, data, view, extra, activity);
    }

    @Override
    public void safeRun() {
        listener.onWebChromeClientEvent(data, view, extra, activity);
    }
}
