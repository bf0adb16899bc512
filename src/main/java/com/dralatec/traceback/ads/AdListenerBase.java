/*
 * Base of the WebView trackers that forwards each IActivityAdListener callback unchanged to a
 * delegate listener. The delegate starts as a new ActivityAdListener, so events that arrive before
 * setListener reach it rather than a null field. setListener is final and replaces the delegate;
 * AdHandlerManager's Tracker calls it before its setup. Subclasses supply getCurrentUrl and
 * resolve which holder an event belongs to.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

/**
 * The base of the WebView trackers: it hands each event of a tracked ad to its listener.
 */
abstract class AdListenerBase implements IActivityAdListener {
    /**
     * Every forwarding method dereferences this field, so setListener must not be given null.
     */
    private IActivityAdListener listener = new ActivityAdListener();

    final void setListener(IActivityAdListener listener) {
        this.listener = listener;
    }

    // The URL of the page that shows the ad, when the tracker knows it.
    abstract String getCurrentUrl(Object ad);

    /**
     * These methods are not final, so a subclass that overrides one must call super for the
     * delegate to still hear the event.
     */
    @Override
    public void onAdDisplayed(JSONObject data, Object view, Object holder) {
        listener.onAdDisplayed(data, view, holder);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject data, Object view, Object holder) {
        listener.onAdDisplayedExtra(data, view, holder);
    }

    @Override
    public void onAdClosed(JSONObject data, Object view, Object holder) {
        listener.onAdClosed(data, view, holder);
    }

    @Override
    public void onCustomEvent(JSONObject data, Object view, Object holder) {
        listener.onCustomEvent(data, view, holder);
    }

    @Override
    public void onViewAttached(JSONObject data, Object view, Object holder) {
        listener.onViewAttached(data, view, holder);
    }

    @Override
    public void onAdClicked(JSONObject data, Object view, Object extra, Object holder) {
        listener.onAdClicked(data, view, extra, holder);
    }

    @Override
    public void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object holder) {
        listener.onWebChromeClientEvent(data, view, extra, holder);
    }

    @Override
    public void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object holder) {
        listener.onAdClickedFromJs(data, view, extra, holder);
    }
}
