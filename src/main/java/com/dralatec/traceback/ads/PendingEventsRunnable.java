/*
 * Delivers one stored event to each listener in the given list when run.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

import java.util.List;

/**
 * Tells the event reporter's listeners of an event it stored for sending.
 */
final class PendingEventsRunnable extends SafeRunnable {
    private final EventReporter owner;
    private final List<EventListener> listeners;
    private final JSONObject event;

    PendingEventsRunnable(EventReporter owner, List<EventListener> listeners, JSONObject event) {
        this.owner = owner;
        this.listeners = listeners;
        this.event = event;
    }

    @Override
    public void safeRun() {
        // Listeners are called in list order on the thread that runs this; the list kept by the
        // constructor is iterated directly, so it must not change during the loop.
        for (EventListener listener : listeners) {
            listener.onEventStored(event);
        }
    }
}
