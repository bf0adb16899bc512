/*
 * Gives every IActivityAdListener callback an empty body, so a subclass overrides only the events
 * it cares about and the other events are dropped.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * An {@link IActivityAdListener} that does nothing; override what you need.
 */
public class ActivityAdListener implements IActivityAdListener {
    @Override
    public void onAdDisplayed(JSONObject data, Object view, Object holder) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject data, Object view, Object holder) {
    }

    @Override
    public void onAdClosed(JSONObject data, Object view, Object holder) {
    }

    @Override
    public void onCustomEvent(JSONObject data, Object view, Object holder) {
    }

    @Override
    public void onViewAttached(JSONObject data, Object view, Object holder) {
    }

    /**
     * The four-argument callbacks also pass an extra object beside the view and the holder; like
     * everything else here, it is ignored.
     */
    @Override
    public void onAdClicked(JSONObject data, Object view, Object extra, Object holder) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object holder) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object holder) {
    }
}
