/*
 * Declares one callback per ad event. Each callback gets the event data, the ad's view and its
 * holder, and the click, script-click and WebChromeClient callbacks also get an extra object.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Told what happens to the ads shown in watched activities: the data, the ad's view or WebView and
 * the activity that holds it.
 */
public interface IActivityAdListener {
    void onAdDisplayed(JSONObject data, Object view, Object holder);

    void onAdDisplayedExtra(JSONObject data, Object view, Object holder);

    void onAdClosed(JSONObject data, Object view, Object holder);

    void onCustomEvent(JSONObject data, Object view, Object holder);

    void onViewAttached(JSONObject data, Object view, Object holder);

    void onAdClicked(JSONObject data, Object view, Object extra, Object holder);

    void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object holder);

    void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object holder);
}
