package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class BackgroundEventSender implements EventGenerator.GenerationListener {
    final EventReporter outer;

    BackgroundEventSender(EventReporter reporter) {
        outer = reporter;
    }

    @Override
    public void onEventGenerated(JSONObject json) {
        outer.clockSkewAdjuster.adjustTimestamps(json);
        SafeRunnable resetRunnable = new ResetRunnable(this);
        EventReporter owner = this.outer;
        for (String str : owner.getConfig().getHostList()) {
            json.remove(str);
        }
        JsonRecord record = new JsonRecord(RecordStore.recordFromJson(json));
        record.truncateStrings(owner.getConfig().getTimeoutMillis());
        owner.recordStore.saveRecord(record.getHolder(), resetRunnable);
        JSONObject jSONObject = record.getJson();
        List list;
        synchronized (owner) {
            list = new ArrayList(owner.pendingEvents);
        }
        ThreadUtils.runOnMainThread(new PendingEventsRunnable(owner,
                list, jSONObject));
        ThreadUtils.runOnMainThread(resetRunnable);
    }
}
