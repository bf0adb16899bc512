/*
 * Called once per event with the event's name and data; the expander in DralatecTraceback returns
 * an object that holds the app info under one key.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Adds data of its own to the events that the SDK reports: the JSON it returns for an event is
 * merged into the event's data.
 */
public interface ConnectorEventExpander {
    JSONObject getDataToExpand(String eventName, JSONObject data);
}
