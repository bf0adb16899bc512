package com.dralatec.traceback.ads;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GeneratedEventSender implements EventGenerator.GenerationListener {
    final JSONArray array;
    final List events;
    final Callback callback;
    final EventReporter owner;

    GeneratedEventSender(EventReporter reporter, JSONArray array, List events, Callback callback) {
        owner = reporter;
        this.array = array;
        this.events = events;
        this.callback = callback;
    }

    @Override
    public void onEventGenerated(JSONObject json) {
        owner.clockSkewAdjuster.adjustTimestamps(json);
        String uri = owner.resourceProvider
                .resolveUrl(owner.getConfig().isEnabled() ? owner.getConfig()
                        .getBaseUrl() : owner.getConfig().getUserAgent());
        owner.dataLoader.request(uri, json, new ResponseHandler(this));
    }
}
