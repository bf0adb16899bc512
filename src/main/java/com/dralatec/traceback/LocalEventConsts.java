/*
 * Collects the string constants that name internal SDK events and the keys of their JSON data.
 * Bridge-reported ad events and several data keys reuse AdKeys values, so a receiver sees the same
 * string whether it was written through this class or through AdKeys. Integration, activity and
 * config constants are plain literals of their own. Two constants that share a value cannot be
 * told apart by whoever receives the event.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.ads.AdKeys;

/**
 * The names of the events that the SDK's parts send each other, the keys of their data and the keys
 * of a connector's remote config. The ad events that a bridge reports have the values of the
 * {@link AdKeys} events that route them to the ad event tracker.
 */
public class LocalEventConsts {
    // Ad events reported through the bridge
    public static final String EVENT_AD_DISPLAYED = AdKeys.AD_DISPLAYED;
    /**
     * The bridge names and the AdKeys names do not line up: a click goes out as AD_HANDLED and a
     * close as AD_TAPPED, so match on these values, not on the words in the names.
     */
    public static final String EVENT_AD_CLICKED = AdKeys.AD_HANDLED;
    public static final String EVENT_AD_CLOSED = AdKeys.AD_TAPPED;
    /**
     * Extra impression data is reported under the general REPORT_AD_EVENT value.
     */
    public static final String EVENT_IMP_EXTRA = AdKeys.REPORT_AD_EVENT;
    /**
     * Opening and closing the in-ad browser map to the expanded and collapsed ad events.
     */
    public static final String EVENT_BROWSER_DISPLAYED = AdKeys.AD_EXPANDED;
    public static final String EVENT_BROWSER_CLOSED = AdKeys.AD_COLLAPSED;
    public static final String EVENT_VIDEO_STARTED = AdKeys.AD_STARTED;
    public static final String EVENT_VIDEO_COMPLETED = AdKeys.AD_COMPLETED;
    public static final String EVENT_VIDEO_SKIPPED = AdKeys.AD_SKIPPED;
    /**
     * An activity resume or pause is sent as the ad's resumed or paused event, so a receiver
     * cannot tell these apart from ad-level pauses by name alone.
     */
    public static final String EVENT_ACT_RESUMED = AdKeys.AD_RESUMED;
    public static final String EVENT_ACT_PAUSED = AdKeys.AD_PAUSED;

    // Events of the watched ads, sent to the handlers registered for them
    public static final String EVENT_INTG_AD_DISPLAYED = "intg_ad_displayed";
    /**
     * These literals are not AdKeys values, so the ad event tracker's event names never collide
     * with them.
     */
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    public static final String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    public static final String EVENT_INTG_AD_CLOSED = "intg_ad_closed";
    public static final String EVENT_INTG_WEBVIEW_ATTACHED = "intg_webview_attached";
    public static final String EVENT_WEB_CHROME_CLIENT = "web_chrome_client";
    public static final String EVENT_CUSTOM = "custom";

    // Events of the app's activities
    public static final String EVENT_APP_TO_BACKGROUND = "app_to_background";
    /**
     * Lifecycle events mirror the ActivityListener callbacks one for one.
     */
    public static final String EVENT_APP_TO_FOREGROUND = "app_to_foreground";
    public static final String EVENT_ACTIVITY_CREATED = "activity_created";
    public static final String EVENT_ACTIVITY_STARTED = "activity_started";
    public static final String EVENT_ACTIVITY_RESUMED = "activity_resumed";
    public static final String EVENT_ACTIVITY_PAUSED = "activity_paused";
    public static final String EVENT_ACTIVITY_STOPPED = "activity_stopped";
    public static final String EVENT_ACTIVITY_SAVE_INSTANCE_STATE = "activity_save_instance_state";
    public static final String EVENT_ACTIVITY_DESTROYED = "activity_destroyed";

    // Keys of the event data
    public static final String EVENT_KEY_TIMESTAMP = AdKeys.TIMESTAMP;
    /**
     * Same string as AdKeys.CLICK_URL, since both resolve to AdKeys.URL, "url".
     */
    public static final String EVENT_KEY_CLICK_URL = AdKeys.URL;
    public static final String EVENT_KEY_DESTINATION_URL = AdKeys.DEST_URL;
    public static final String EVENT_KEY_FINAL_URL = AdKeys.FINAL_URL;
    public static final String EVENT_KEY_ADVERTISER_ID = AdKeys.ADVERTISER_ID;
    /**
     * The ad hash travels under the plain "ad_id" key, the same one AdHandlerManager writes its
     * tracker id to.
     */
    public static final String EVENT_KEY_AD_HASH = AdKeys.AD_ID;
    /**
     * From here on the keys are literals that exist only in this class.
     */
    public static final String EVENT_KEY_CLICK_SOURCE = "click_source";
    public static final String EVENT_KEY_IMP_EXTRA_SOURCE = "imp_extra_source";
    public static final String EVENT_KEY_INTEGRATION = "integration";
    /**
     * IV and SIV hold the integration's and the SDK's version under "integration_version" and
     * "sdk_version".
     */
    public static final String EVENT_KEY_IV = "integration_version";
    public static final String EVENT_KEY_SIV = "sdk_version";

    // Keys of a connector's remote config
    public static final String REMOTE_CONF_REGEX_KEY = "regex";
    /**
     * The three keys a connector's remote config is read with: a pattern, query parameters and a
     * list of keys.
     */
    public static final String REMOTE_CONF_QUERY_PARAMS_KEY = "query_params";
    public static final String REMOTE_CONF_KEY_KEYS = "keys";
}
