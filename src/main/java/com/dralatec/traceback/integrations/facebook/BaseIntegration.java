/*
 * Base for integrations that watch an ad SDK's activities and match what they see against regex
 * lists in the connector's remote config. buildEventData copies event data and adds the connector
 * name, ad type and placement. getParam reads event arguments without going past the array's end.
 * The URL checks decide which click URLs to skip or count. getReceiverPlacementId tries each
 * placement pattern against a receiver's String fields and returns the first hit.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.BroadcastReceiver;
import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ads.AbstractAdsBridge;
import com.dralatec.traceback.ads.AdKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the integrations that watch the activities of an ad SDK: the data of their events, and
 * the URL and placement patterns of the connector's remote config.
 */
abstract class BaseIntegration extends AbstractAdsBridge {
    // Regex lists of the remote config: the click URLs that are no clicks, those that are, and the
    // placement ids.
    static final String CONF_IGNORED_CLICK_URLS = "ignored_click_urls";
    /**
     * Config key of the regex list for click URLs that do count as clicks.
     */
    static final String CONF_TRACKABLE_CLICK_URLS = "trackable_click_urls";
    /**
     * Config key of the regex list that picks the receiver field holding the placement id.
     */
    static final String CONF_PLACEMENT_ID = "placement_id";

    BaseIntegration(DralatecConnector connector) {
        super(connector);
    }

    // A copy of the event data with the ad's type and placement.
    JSONObject buildEventData(JSONObject eventData, Advertising.AdType adType, String placementId) {
        // Works on a copy, so the caller's event data is never changed.
        JSONObject data = getAgent().copyJSONObject(eventData);
        try {
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            if (adType != null) {
                data.put(AdKeys.AD_TYPE, adType.getValue());
            }
            // putOpt leaves the key out when the placement id is null.
            data.putOpt(AdKeys.NAME, placementId);
        } catch (JSONException e) {
            // A failed put is only logged; the copy is still returned with whatever was added
            // before the failure.
            LogUtils.LogError(BaseIntegration.class.getSimpleName(), "event data", e);
        }
        return data;
    }

    // The argument of an event at the index, or null.
    static Object getParam(int index, Object[] args) {
        // Null args or an index past the end give null. For example, index 2 with two arguments
        // returns null.
        return args != null && index < args.length ? args[index] : null;
    }

    boolean isIgnoredClickUrl(String url) {
        // A null URL is never ignored; an empty one is still matched against the patterns.
        return url != null && matchesOneFromRegexJson(url, CONF_IGNORED_CLICK_URLS);
    }

    boolean isTrackableClickUrl(String url) {
        // A null or empty URL is never trackable.
        return !TextUtils.isEmpty(url) && matchesOneFromRegexJson(url, CONF_TRACKABLE_CLICK_URLS);
    }

    // The placement id that one of the receiver's String fields holds.
    String getReceiverPlacementId(BroadcastReceiver receiver) {
        JSONArray patterns = getConfigRegexArray(CONF_PLACEMENT_ID);
        // Patterns are tried in config order and the first one that yields a string wins, so the
        // order of the array matters.
        for (int i = 0; i < patterns.length(); i++) {
            String placementId = getAgent().getFirstString(receiver, patterns.optString(i));
            if (placementId != null) {
                return placementId;
            }
        }
        // Null when the list is empty or no pattern finds a string.
        return null;
    }
}
