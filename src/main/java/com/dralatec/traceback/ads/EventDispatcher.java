/*
 * Routes ad events to an EventReporter after letting each registered ConnectorEventExpander merge
 * extra fields into the event JSON. sendEvent expands the data, moves the app-info entries into a
 * separate object and calls sendEventWithData. trackWithData records a source and type key in
 * sentKeys and may return early for a repeat. It then samples the event against a percentage from
 * traceManager before building, expanding and sending it. addExpander fills the set that
 * expandData copies on each pass.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads event dispatcher.
 */
public class EventDispatcher {
	//==========================================================
    // Variables

    private Set<String> sentKeys;
    private EventReporter eventReporter;
    private TraceManager traceManager;
    
    /**
     * A HashSet, so equal expanders are kept once and run in no fixed order.
     */
    private Set<ConnectorEventExpander> expanders;
	
	//==========================================================
    // Initialization

    public EventDispatcher(EventReporter eventReporter,
                           TraceManager traceManager) {
        super();

        this.eventReporter = eventReporter;
        this.traceManager = traceManager;
        this.expanders = new HashSet<ConnectorEventExpander>();
        this.sentKeys = new HashSet<String>();
    }
    
    //==========================================================
    // Actions

    final void sendEvent(String type, JSONObject data) {
        // Expansion runs first, so app-info keys added by expanders are also moved into appInfo.
        expandData(type, data);

        JSONObject appInfo = new JSONObject();
        try {
            // JSONObject.remove returns the value or null, and put with a null value stores
            // nothing, so a missing entry simply stays absent from appInfo.
            appInfo.put(AdKeys.APP_INFO_KEY, data.remove(AdKeys.APP_INFO_KEY));
            appInfo.put(AdKeys.APP_INFO_EXTRA_KEY, data.remove(AdKeys.APP_INFO_EXTRA_KEY));
        } catch (JSONException e) {}

        eventReporter.sendEventWithData(type, data, appInfo);
    }

    private void expandData(String eventType, JSONObject rawEventData) {
        // Loops over a copy so an addExpander call made during expansion does not disturb the
        // iteration; a null result from an expander means there is nothing to merge.
        for (ConnectorEventExpander expander : new HashSet<ConnectorEventExpander>(expanders)) {
            JSONObject expandedData = expander.getDataToExpand(eventType, rawEventData);
            if (expandedData != null) {
                JsonUtils.merge(rawEventData, expandedData);
            }
        }
    }

    /**
     * sends an impression event without data
     *
     * @param impId The unique id of the generated impression in the mobile SDK
     * @param impType The impression type
     * @param impSource The impression source
     * @param impCFId The impression CF id
     */
     public final void track(String impId, String impType, String impSource, String impCFId) {
        trackWithData(impId, impType, impSource, impCFId, null, true);
     }

    /**
     * sends an impression event with data
     *
     * @param impId The unique id of the generated impression in the mobile SDK
     * @param impType The impression type
     * @param impSource The impression source
     * @param impCFId The impression CF id
     * @param data impression-specific extra data
     * @param checkSent If true, the event is tracked even when the same source and type was already tracked
     */
    public final void trackWithData(String impId, String impType, String impSource, String impCFId, JSONObject data, boolean checkSent) {
        String impKey;

        // The check and the add happen under the sentKeys lock, so two threads tracking the same
        // key see one consistent set.
        synchronized (sentKeys) {
            // The key is impSource, a fixed string from mapCharPairs and impType joined, so each
            // source and type pair maps to one entry.
            impKey = impSource + mapCharPairs("", 1, (byte) 32).intern() + impType;

            // Returns early only when all three hold: the key was seen before, checkSent is false
            // and traceManager is not enabled. track passes checkSent true, so it never returns
            // here; in every other case the key is added and tracking goes on.
            if (sentKeys.contains(impKey) && !checkSent && !traceManager.isEnabled()) {
                return;
            }

            sentKeys.add(impKey);
        }


        // A percentage of events to send: 100 when traceManager is null or in debug mode, else
        // getTimeout(). Math.random()*100 lies in [0, 100), so 100 sends every event, 25 sends
        // about one in four, and 0 or less sends none.
        double timeoutMultiplier = (traceManager == null || traceManager.isDebug()) ? 100. :
                traceManager.getTimeout();
        double randValue = Math.random()*100.;
        if (randValue < timeoutMultiplier) {

            // Built from the impression arguments and the optional data, which is null when called
            // from track.
            JSONObject impData = EventReporter.buildEventJson(impId, impType, impSource, impCFId, data);

            // The same mapCharPairs call gives the type for expansion and for sending, so
            // expanders see the type the event is sent under.
            expandData(mapCharPairs("", 8, (byte) 67).intern(), impData);

            eventReporter.sendEvent(mapCharPairs("", 8, (byte) 67).intern(), impData);
        } else {
            // Sampled-out events are only logged at debug level and never reach eventReporter.
            LogUtils.LogDebug(mapCharPairs("", 18, (byte) 12).intern(), mapCharPairs("", 49, (byte) 59).intern());
        }
    }

    /**
     * Adding an equal expander again keeps a single entry, so it still runs once per event.
     */
    public final void addExpander(ConnectorEventExpander expander) {
        expanders.add(expander);
    }

    private static char[] alphabet;
    private static char key;

    static {
        key = (char) 6;
        alphabet = new char[]{};
    }

    // Decodes an obfuscated string pair by pair through a keyed character grid
    private static String mapCharPairs(String str, int length, byte shift) {
        // Handles the source in pairs over a grid keyed by key and read out of alphabet. Equal
        // chars each lose shift. Chars in one column move to the row given by CharGrid.advance,
        // chars in one row move to the advanced column, and otherwise each takes the other's
        // column in its own row.
        char[] source = str != null ? str.toCharArray() : null;
        char[] table = alphabet;
        char gridKey = key;
        char[] result = new char[length];

        // An odd length does its last char first by subtracting shift, then drops length by one so
        // the pair loop stops before it; for example, length 49 fills index 48 this way and the
        // pairs cover 0 to 47.
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }

        // A length of 1 has become 0 above, so only the single char is produced.
        if (length > 1) {
            for (int idx = 0; idx < length; idx += 2) {
                char first = source[idx];
                char second = source[idx + 1];

                if (first == second) {
                    result[idx] = (char) (first - shift);
                    result[idx + 1] = (char) (second - shift);
                } else {
                    int firstRow = CharGrid.rowOf(first, gridKey);
                    int firstColumn = CharGrid.columnOf(first, gridKey);
                    int secondRow = CharGrid.rowOf(second, gridKey);
                    int secondColumn = CharGrid.columnOf(second, gridKey);

                    if (firstColumn == secondColumn) {
                        int nextFirstRow = CharGrid.advance(firstRow, gridKey);
                        int nextSecondRow = CharGrid.advance(secondRow, gridKey);
                        result[idx] = table[CharGrid.indexOf(nextFirstRow, firstColumn, gridKey)];
                        result[idx + 1] = table[CharGrid.indexOf(nextSecondRow, secondColumn, gridKey)];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = CharGrid.advance(firstColumn, gridKey);
                        int nextSecondColumn = CharGrid.advance(secondColumn, gridKey);
                        result[idx] = table[CharGrid.indexOf(firstRow, nextFirstColumn, gridKey)];
                        result[idx + 1] = table[CharGrid.indexOf(secondRow, nextSecondColumn, gridKey)];
                    } else {
                        result[idx] = table[CharGrid.indexOf(firstRow, secondColumn, gridKey)];
                        result[idx + 1] = table[CharGrid.indexOf(secondRow, firstColumn, gridKey)];
                    }
                }
            }
        }

        return new String(result);
    }
}
