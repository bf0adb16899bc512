/*
 * Holds only string constants: the event names the bridge routes to the AdEventTracker and the
 * keys of the JSON data sent with them. Several keys are aliases defined as another constant, so
 * two names yield one string and write to the same JSON slot.
 */
package com.dralatec.traceback.ads;

/**
 * The names of the ad events that the bridge routes to the {@link AdEventTracker}, and the keys of
 * the ad data that travels with them.
 */
public final class AdKeys {
    /**
     * Private so the class cannot be instantiated.
     */
    private AdKeys() {
    }

    // Ad events
    public static final String AD_COLLAPSED = "ad_collapsed";
    public static final String AD_COMPLETED = "ad_completed";
    public static final String AD_DISMISSED = "ad_dismissed";
    public static final String AD_DISPLAYED = "ad_displayed";
    public static final String AD_EXPANDED = "ad_expanded";
    public static final String AD_FAILED = "ad_failed";
    public static final String AD_FILLED = "ad_filled";
    /**
     * LocalEventConsts sends bridge clicks under this value.
     */
    public static final String AD_HANDLED = "ad_handled";
    public static final String AD_IMPRESSION = "ad_impression";
    public static final String AD_LEFT_APP = "ad_left_app";
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_MUTED = "ad_muted";
    public static final String AD_PAUSED = "ad_paused";
    public static final String AD_PLAYED = "ad_played";
    public static final String AD_PLAYING = "ad_playing";
    public static final String AD_READY = "ad_ready";
    public static final String AD_REFRESHED = "ad_refreshed";
    public static final String AD_REFRESHING = "ad_refreshing";
    public static final String AD_REQUESTED = "ad_requested";
    public static final String AD_RESUMED = "ad_resumed";
    public static final String AD_REWARDED = "ad_rewarded";
    public static final String AD_SKIPPED = "ad_skipped";
    public static final String AD_STARTED = "ad_started";
    /**
     * LocalEventConsts sends bridge closes under this value.
     */
    public static final String AD_TAPPED = "ad_tapped";
    public static final String AD_TIMEOUT = "ad_timeout";
    public static final String AD_TIMER_STARTED = "ad_timer_started";
    public static final String AD_UNFILLED = "ad_unfilled";
    public static final String AD_UNMUTED = "ad_unmuted";
    /**
     * LocalEventConsts sends extra impression data under this value.
     */
    public static final String REPORT_AD_EVENT = "report_ad_event";
    public static final String UPDATE_LAST_EVENT_TIME = "update_last_event_time";

    // Keys of the ad data
    public static final String ADVERTISER_ID = "advertiser_id";
    public static final String ADVERTISER_ID_TYPE = "advertiser_id_type";
    public static final String AD_ID = "ad_id";
    public static final String AD_TYPE = "ad_type";
    public static final String APP_INFO_EXTRA_KEY = "app_info_extra_key";
    public static final String APP_INFO_KEY = "app_info_key";
    public static final String BASE = "base";
    /**
     * Alias of URL, so a click URL is stored under "url".
     */
    public static final String CLICK_URL = AdKeys.URL;
    public static final String CREATIVE_TYPE = "creative_type";
    public static final String DEST_URL = "dest_url";
    /**
     * DEST_URLS and DEST_URL are distinct keys, the plural one holding a list.
     */
    public static final String DEST_URLS = "dest_urls";
    public static final String DISPLAYED = "displayed";
    public static final String END_CARD_IMAGE_URLS = "end_card_image_urls";
    public static final String EXTRA_ARG_PREFIX = "com.dralatec.traceback.arg_";
    public static final String EXTRA_EVENT_DATA = "com.dralatec.traceback.event_data";
    /**
     * Alias of DEST_URL: a fallback URL and a destination URL put into the same JSONObject
     * overwrite each other, the later put winning.
     */
    public static final String FALLBACK_URL = AdKeys.DEST_URL;
    public static final String FIFTH_TRACKING_KEY = "fifth_tracking_key";
    public static final String FINAL_URL = "final_url";
    public static final String FINAL_URLS = "final_urls";
    public static final String FIRST_EXTRA_KEY = "first_extra_key";
    public static final String FIRST_TRACKING_KEY = "first_tracking_key";
    public static final String FOURTH_TRACKING_KEY = "fourth_tracking_key";
    public static final String ICON_URLS = "icon_urls";
    public static final String IMAGE_URLS = "image_urls";
    public static final String INNER_DATA = "inner_data";
    public static final String IS_MAIN_FRAME = "is_main_frame";
    public static final String JS_BRIDGE = "js_bridge";
    public static final String KEY = "key";
    public static final String NAME = "name";
    public static final String ORIGINAL_URL = "original_url";
    /**
     * A qualified forward reference to a constant declared further down is allowed, and since it
     * is a compile-time constant its value is "processed" even during class initialisation.
     */
    public static final String PENDING_KEY = AdKeys.PROCESSED;
    public static final String POSITION = "position";
    /**
     * Alias of FINAL_URL, giving "final_url".
     */
    public static final String PRIMARY_URL = AdKeys.FINAL_URL;
    public static final String PROCESSED = "processed";
    public static final String REPEATED = "repeated";
    public static final String RESOLVED_ID = "resolved_id";
    public static final String SECOND_EXTRA_KEY = "second_extra_key";
    public static final String SECOND_TRACKING_KEY = "second_tracking_key";
    public static final String SEVENTH_TRACKING_KEY = "seventh_tracking_key";
    public static final String SILENT = "silent";
    public static final String SIXTH_TRACKING_KEY = "sixth_tracking_key";
    public static final String SKIPPED = "skipped";
    /**
     * Alias of RESOLVED_ID, giving "resolved_id".
     */
    public static final String SOURCE_KEY = AdKeys.RESOLVED_ID;
    public static final String SOURCE_URLS = "source_urls";
    public static final String THIRD_TRACKING_KEY = "third_tracking_key";
    public static final String TIMESTAMP = "timestamp";
    public static final String TIMESTAMP_KEY = "timestamp_key";
    public static final String TIME_SINCE_SHOWN = "time_since_shown";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String VIDEO_URLS = "video_urls";
    public static final String WINDOW_VISIBLE = "window_visible";
}
