/*
 * Turns ad lifecycle callbacks, each carrying a JSONObject payload, into events that are handed to
 * the inherited sendEvent under a per-callback event key. Before forwarding, many callbacks enrich
 * the payload with an advertiser id derived from URLs, a TIME_SINCE_SHOWN offset from
 * lastEventTime, and per-ad counters kept in maps keyed by AD_ID. onAdDisplayed and onAdClicked
 * drop or merge repeated calls. Forwarding goes through expandData, which posts to the injected
 * Handler and first runs scheduleCleanup to replay pending entries from the EventCache at most
 * once per interval. Event keys and log texts are built at runtime from a static char table, so
 * initStringTable has to run before any decode call.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventTracker extends EventDispatcher {

  /**
   * Equals 10000 ms. scheduleCleanup compares against it with a strict greater-than, so a call
   * made exactly 10000 ms after the last check still does nothing.
   */
  private static final long MIN_INTERVAL_MS =
          TimeUnit.SECONDS.toMillis(10L); // every 10 seconds at most

  static {
    // Runs once at class initialization and fills stringTable and stringKey, which every decode
    // call reads.
    initStringTable();
  }

  /**
   * Starts at 0, so the first scheduleCleanup sees a huge difference from the current wall-clock
   * time and loads pending entries at once.
   */
  private long lastCheckTime;
  /**
   * Wall-clock baseline for TIME_SINCE_SHOWN. It is reset by updateLastEventTime and by each
   * recorded display of a non-repeatable ad type.
   */
  private long lastEventTime = System.currentTimeMillis();
  /**
   * Timestamp of the last onAdTapped. A repeated tap synthesizes a display only when more than
   * 2000 ms have passed since this value.
   */
  private long lastDisplayTime = 0L;
  /**
   * Maps adId to the elapsed-realtime value of its last onAdDisplayed. Presence means the ad
   * counts as shown; onAdTapped removes the entry.
   */
  private Map<String, Long> lastShownTimes = new HashMap<>();
  /**
   * Counts non-skipped clicks per ad since its last recorded display, which resets the count to 0.
   */
  private Map<String, Integer> shownCounts = new HashMap<>();
  /**
   * Holds the touch timestamp consumed by the last non-silent click on each ad. A later click with
   * the same timestamp is treated as a duplicate.
   */
  private Map<String, Long> lastSeenTimes = new HashMap<>();
  /**
   * Incremented by onAdImpression, and by onAdPlaying while the ad is not flagged closed. Reset to
   * 0 when a non-repeatable ad is displayed.
   */
  private Map<String, Integer> clickCounts = new HashMap<>();
  /**
   * Set true by onAdImpression and false on display of a non-repeatable ad. Once true, onAdPlaying
   * stops incrementing clickCounts.
   */
  private Map<String, Boolean> closedFlags = new HashMap<>();
  /**
   * Every forwarded event is posted here, so sendEvent runs on this handler's thread rather than
   * the caller's.
   */
  private Handler handler;
  /**
   * Holds pending entries keyed by advertiser id. fillAdvertiserId stores into it and
   * scheduleCleanup reads them back.
   */
  private EventCache adStore;
  private AdListener listener;

  /**
   * Registers for app background and foreground transitions. Both transitions call
   * scheduleCleanup, which is still subject to the 10 s throttle.
   */
  public AdEventTracker(Context ctx, Handler handler,
                        EventReporter reporter, TraceManager traceManager) {
    super(reporter, traceManager);
    this.handler = handler;
    this.adStore = new EventCache(ctx);
    ActivityTracker.getInstance().addListener(new ActivityCallbacksAdapter() {
      @Override
      public void onAppSentToBackground(Activity activity) {
        scheduleCleanup();
      }

      @Override
      public void onAppReturnedToForeground(Activity activity) {
        scheduleCleanup();
      }
    });
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Moves the TIME_SINCE_SHOWN baseline to now, so offsets computed afterwards start from this
   * call.
   */
  public void updateLastEventTime() {
    this.lastEventTime = System.currentTimeMillis();
  }

  public void onAdDisplayed(JSONObject data) {
    String adId = data.optString(AdKeys.AD_ID, "");
    // SKIPPED and TIME_SINCE_SHOWN are read and then stripped, so neither reaches the forwarded
    // event. A true SKIPPED forces a known ad to be recorded again.
    boolean skipped = data.optBoolean(AdKeys.SKIPPED);
    data.remove(AdKeys.SKIPPED);
    data.remove(AdKeys.TIME_SINCE_SHOWN);
    int adType = data.optInt(AdKeys.AD_TYPE);
    // The suffix is appended before any map lookup. An external ad's map entries and forwarded
    // AD_ID therefore differ from those of a non-external ad with the same raw id.
    if (Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL) {
      final String suffix = decode(0, 4, '\u40ab');
      adId = adId + suffix;
      try {
        data.put(AdKeys.AD_ID, adId);
      } catch (JSONException e) {
        // ignored
      }
    }

    // Elapsed realtime is used only for the 250 ms repeat check. lastEventTime stays on wall-clock
    // time.
    final Long currentTime = TraceUtils.getElapsedRealtime();

    // a repeated display is only recorded, unless a repeatable type shows again after more than 250ms
    boolean adIdCanBeRepeated = (
      Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER ||
      Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE ||
      Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML ||
      Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL
    );

    // Example for a banner: shown at 1000, then again at 1200. The difference of 200 is not above
    // 250, so the stored time becomes 1200 and the method returns. A call at 1500 differs by 300
    // and is recorded. Because each early return refreshes the stored time, calls arriving every
    // 200 ms never get through. A non-repeatable type with a known id returns here unless SKIPPED
    // is set.
    if (
      !skipped && lastShownTimes.containsKey(adId) &&
      !(adIdCanBeRepeated && (currentTime - lastShownTimes.get(adId) > 250))
    ) {
      lastShownTimes.put(adId, currentTime);
      return;
    }

    // A recorded display restarts click deduplication and counting for this ad.
    shownCounts.put(adId, 0);
    lastSeenTimes.put(adId, 0L);

    // newAd is simply the negation of adIdCanBeRepeated.
    boolean newAd = (
      Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER &&
      Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE &&
      Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML &&
      Advertising.AdType.fromInt(adType) != Advertising.AdType.EXTERNAL
    );
    if (newAd) {
      // The baseline comes from the payload's TIMESTAMP, falling back to now when it is absent.
      lastEventTime = data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis());
      clickCounts.put(adId, 0);
      closedFlags.put(adId, false);
    }

    // Payloads that already carry DISPLAYED are tracked in the maps but neither reported to the
    // listener nor forwarded.
    if (!data.has(AdKeys.DISPLAYED)) {
      String adName = data.optString(AdKeys.NAME);
      if (listener != null) {
        listener.adDisplayed(adName, Advertising.AdType.fromInt(adType));
      }
      fillPackageId(data);
      final String eventKey = decode(4, 12, '\u8054');
      expandData(eventKey, data);
    }

    // Reached only on the recording path; the early-return path stores its own time.
    lastShownTimes.put(adId, currentTime);
  }

  /**
   * Forwards the payload unchanged, with no enrichment or state updates.
   */
  public void reportAdEvent(JSONObject data) {
    final String eventKey = decode(16, 19, '\0');
    expandData(eventKey, data);
  }

  public void onAdLoaded(JSONObject data) {
    putTimeSinceShown(data);
    fillPackageId(data);
    final String eventKey = decode(35, 12, '\ubc82');
    expandData(eventKey, data);
  }

  /**
   * Enriches the payload now but forwards it only from a runnable posted 5 ms later. Any change
   * the caller makes to the same object within that window is included in the event.
   */
  public void onAdRequested(JSONObject data) {
    putTimeSinceShown(data);
    fillPackageId(data);
    try {
      if (data.has(AdKeys.TIMESTAMP)) {
        // Example: TIMESTAMP 1000 becomes 1005. Payloads without TIMESTAMP are left as they are.
        data.put(AdKeys.TIMESTAMP, data.optLong(AdKeys.TIMESTAMP) + 5);
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(733, 23, '\ue451'), e);
    }

    final JSONObject jsonObject = data;
    // follow-up event, posted shortly afterwards
    final Handler delayedHandler = new Handler();
    final int delayMs = 5;
    delayedHandler.postDelayed(new SafeRunnable() {
      @Override
      public void safeRun() {
        expandData(decodeString(new int[]{}, "", false).intern(), jsonObject);
      }
    }, delayMs);
  }

  public void onAdStarted(JSONObject data) {
    final String eventKey = decode(47, 11, '\ue745');
    expandData(eventKey, data);
  }

  public void onAdSkipped(JSONObject data) {
    putTimeSinceShown(data);
    final String eventKey = decode(58, 11, '\0');
    expandData(eventKey, data);
  }

  /**
   * fillAdvertiserId runs first, so the resolved id and the store's flags are in place before the
   * time offset is added.
   */
  public void onAdFailed(JSONObject data) {
    fillAdvertiserId(data);

    // don't override an existing value
    try {
      // getInt throws when AD_TYPE is missing or not numeric. The offset is then skipped and only
      // logged, and the event is still forwarded.
      Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE));
      if (adType != Advertising.AdType.BANNER && adType != Advertising.AdType.NATIVE &&
              adType != Advertising.AdType.NATIVE_HTML && adType != Advertising.AdType.EXTERNAL &&
              (! data.has(AdKeys.TIME_SINCE_SHOWN))) {
        // Example: TIMESTAMP 5000 with lastEventTime 2000 gives TIME_SINCE_SHOWN 3000.
        data.put(AdKeys.TIME_SINCE_SHOWN,
                data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(89, 50, '\u9bf2'));
    }

    final String eventKey = decode(139, 11, '\uaea8');
    expandData(eventKey, data);
  }

  public void onAdClicked(JSONObject fields) {
    boolean shouldSkipEvent = false;
    boolean shouldReportDisplayEvent = false;
    // The copy is taken before any field is added, so a synthesized display further down sees the
    // caller's original fields.
    final JSONObject fieldsCopy = JsonUtils.copy(fields);
    final String adId = fields.optString(AdKeys.AD_ID, "");
    final boolean silent = fields.optBoolean(AdKeys.SILENT);
    if (!silent) {
      // A silent click is always treated as skipped. A normal click is skipped when its touch
      // timestamp equals the one stored for this ad, meaning one touch delivered twice.
      final Long lastSeen = lastSeenTimes.get(adId);
      final long lastTouch = TouchTracker.getInstance().getLastTouch()
              .getTimestamp();
      if (lastSeen != null && lastTouch == lastSeen) {
        // same touch as the previous click on this ad
        shouldSkipEvent = true;
      }
      lastSeenTimes.put(adId, lastTouch);
    } else {
      shouldSkipEvent = true;
    }

    if (!shouldSkipEvent) {
      // Example: after a display the count is 0. Two clicks with different touches bring it to 1
      // and then 2, and only the second click carries the count field.
      Integer lastCount = shownCounts.get(adId);
      int currentCount = (lastCount != null ? lastCount : 0) + 1;
      shownCounts.put(adId, currentCount);
    }

    fillPackageId(fields);
    fillAdvertiserId(fields);

    try {
      final Advertising.AdType adType =
              Advertising.AdType.fromInt(fields.getInt(AdKeys.AD_TYPE));
      boolean shouldSetTimestamp = !(adType == Advertising.AdType.BANNER ||
              adType == Advertising.AdType.NATIVE ||
              adType == Advertising.AdType.NATIVE_HTML ||
              adType == Advertising.AdType.EXTERNAL);
      // Only non-repeatable types may get a synthesized display. If AD_TYPE is missing, the
      // exception leaves this false.
      shouldReportDisplayEvent = shouldSetTimestamp;
      if (shouldSetTimestamp && !fields.has(AdKeys.TIME_SINCE_SHOWN)) {
        fields.put(AdKeys.TIME_SINCE_SHOWN,
                fields.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
      }
      // When the event is not skipped, the value was stored just above, so the unboxing here
      // cannot meet a null.
      if (!shouldSkipEvent && shownCounts.get(adId) > 1) {
        fields.put(decode(150, 8, '\ubba0'), shownCounts.get(adId));
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(158, 49, '\u49a5'));
    }

    boolean repeated = fields.optBoolean(AdKeys.REPEATED);
    if (repeated) {
      // A repeated click on a non-repeatable ad with no recorded display first reports a display
      // built from the pre-change copy.
      if (shouldReportDisplayEvent && !lastShownTimes.containsKey(adId)) {
        onAdDisplayed(fieldsCopy);
      }
    }

    // A skipped click is forwarded only when it carries a URL, and then under the same key
    // onAdFailed uses.
    if (!shouldSkipEvent) {
      final String eventKey = decode(207, 10, '\0');
      expandData(eventKey, fields);
    } else {
      if (fields.has(AdKeys.URL)) {
        final String eventKey = decode(139, 11, '\uaea8');
        expandData(eventKey, fields);
      }
    }
  }

  public void onAdDismissed(JSONObject data) {
    // Strips one field, named by the decoded key, before forwarding.
    data.remove(decode(217, 9, '\0'));
    final String eventKey = decode(226, 13, '\0');
    expandData(eventKey, data);
  }

  /**
   * Adds the same TIME_SINCE_SHOWN offset as putTimeSinceShown but logs its own message on
   * failure. A missing AD_TYPE skips the offset, and the event is still sent.
   */
  public void onAdTimerStarted(JSONObject data) {
    try {
      final Advertising.AdType adType =
              Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE));
      boolean shouldSetTimestamp = !(adType == Advertising.AdType.BANNER ||
              adType == Advertising.AdType.NATIVE ||
              adType == Advertising.AdType.NATIVE_HTML ||
              adType == Advertising.AdType.EXTERNAL);
      if (!data.has(AdKeys.TIME_SINCE_SHOWN) && shouldSetTimestamp) {
        data.put(AdKeys.TIME_SINCE_SHOWN,
                data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(239, 51, '\0'));
    }

    final String eventKey = decode(290, 12, '\udee1');
    expandData(eventKey, data);
  }

  /**
   * Same offset logic as onAdTimerStarted, with a different log text and event key.
   */
  public void onAdRefreshing(JSONObject data) {
    try {
      Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE));
      boolean shouldSetTimestamp = !(adType == Advertising.AdType.BANNER ||
              adType == Advertising.AdType.NATIVE ||
              adType == Advertising.AdType.NATIVE_HTML ||
              adType == Advertising.AdType.EXTERNAL);
      if (!data.has(AdKeys.TIME_SINCE_SHOWN) && shouldSetTimestamp) {
        data.put(AdKeys.TIME_SINCE_SHOWN,
                data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(302, 50, '\0'));
    }

    final String eventKey = decode(352, 11, '\0');
    expandData(eventKey, data);
  }

  /**
   * Same offset logic as onAdTimerStarted, with a different log text and event key.
   */
  public void onAdFilled(JSONObject data) {
    try {
      Advertising.AdType adType = Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE));
      boolean shouldSetTimestamp = !(adType == Advertising.AdType.BANNER ||
              adType == Advertising.AdType.NATIVE ||
              adType == Advertising.AdType.NATIVE_HTML ||
              adType == Advertising.AdType.EXTERNAL);
      if (!data.has(AdKeys.TIME_SINCE_SHOWN) && shouldSetTimestamp) {
        data.put(AdKeys.TIME_SINCE_SHOWN,
                data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(363, 48, '\ua2fd'));
    }

    final String eventKey = decode(411, 9, '\0');
    expandData(eventKey, data);
  }

  /**
   * Resolves an advertiser id from URL, or from ADVERTISER_ID when its type is PACKAGE_NAME. If
   * the timestamp store's check on that id returns true, the payload is flagged and nothing is
   * stored. Otherwise the payload is saved in adStore under the id and marked PROCESSED. An empty
   * id leaves the payload unchanged apart from the resolve step.
   */
  private void fillAdvertiserId(JSONObject data) {
    final String resolvedIdKey = AdKeys.RESOLVED_ID;
    if (data.has(AdKeys.URL) && !data.has(resolvedIdKey)) {
      try {
        data.put(resolvedIdKey, TraceUtils.extractFromPatterns(data.optString(AdKeys.URL)));
      } catch (JSONException e) {
        LogUtils.LogError(decode(0, 69, '\0'),
                (decode(420, 35, '\0') + e.getLocalizedMessage()));
      }
    }

    String advertiserId = data.optString(resolvedIdKey);
    // Falls back to -1 when ADVERTISER_ID_TYPE is absent.
    int advertiserIdType = data.optInt(AdKeys.ADVERTISER_ID_TYPE, -1 /* undetermined */);
    if (TextUtils.isEmpty(advertiserId)) {
      if (advertiserIdType == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
        advertiserId = data.optString(AdKeys.ADVERTISER_ID);
      }
    }

    if (!TextUtils.isEmpty(advertiserId)) {
      if (adStore.getTimestampStore().isPackageInstalled(advertiserId)) {
        // event already seen
        try {
          data.put(decode(455, 9, '\u9dd7'), true);
        } catch (JSONException e) {
          LogUtils.LogError(decode(0, 69, '\0'),
                  decode(464, 38, '\u9591') + e.getLocalizedMessage());
        }

        return;
      }

      final Long timestamp =
              data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis());
      // The stored entry is the same payload object, so entries replayed later by scheduleCleanup
      // carry whatever fields it had at this point.
      adStore.storeEntry(advertiserId, timestamp, data);
      try {
        data.put(AdKeys.PROCESSED, true);
      } catch (JSONException nop) { /* don't care */ }
    }
  }

  /**
   * Acts only when ADVERTISER_ID is absent and tries three sources in order. A pattern match is
   * tagged PACKAGE_NAME. Failing that, a match group gets its own type. Failing that, the URL host
   * is tagged DOMAIN. When all three are empty, nothing is added.
   */
  private static void fillPackageId(JSONObject data) {
    if (!data.has(AdKeys.ADVERTISER_ID)) {
      try {
        // PRIMARY_URL wins, and FALLBACK_URL is read only when it is missing or empty.
        String url = data.optString(AdKeys.PRIMARY_URL);
        if (TextUtils.isEmpty(url)) {
          url = data.optString(AdKeys.FALLBACK_URL);
        }

        String advertiserId = null;
        String matched = TraceUtils.extractFromPatterns(url);
        if (!TextUtils.isEmpty(matched)) {
          advertiserId = matched;
          data.put(AdKeys.ADVERTISER_ID, matched);
          data.put(AdKeys.ADVERTISER_ID_TYPE,
                  Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } else {
          matched = TraceUtils.extractMatchGroup(url);
          if (TextUtils.isEmpty(matched)) {
            advertiserId = TraceUtils.getHost(url);
            if (!TextUtils.isEmpty(advertiserId)) {
              data.put(AdKeys.ADVERTISER_ID, advertiserId);
              data.put(AdKeys.ADVERTISER_ID_TYPE,
                      Advertising.AdvertiserIdType.DOMAIN.getValue());
            }

            // Returns whenever the match group is empty, whether or not a host was found.
            return;
          }

          // Reached only when the pattern match failed and extractMatchGroup returned text. Its
          // type constant differs from both the package and domain types.
          advertiserId = matched;
          data.put(AdKeys.ADVERTISER_ID, advertiserId);
          data.put(AdKeys.ADVERTISER_ID_TYPE,
                  Advertising.AdvertiserIdType.AMAZON_ID.getValue());
        }
      } catch (JSONException e) {
        LogUtils.LogError(decode(0, 69, '\0'),
                decode(502, 33, '\u8f78'), e);
      }
    }
  }

  public void onAdTapped(JSONObject data) {
    final String adId = data.optString(AdKeys.AD_ID, "");
    boolean repeated = data.optBoolean(AdKeys.REPEATED);
    if (repeated) {
      if (!lastShownTimes.containsKey(adId)) {
        // Example: previous tap at 10000 and a repeated tap at 11500 give 1500, which is not above
        // 2000, so no display is synthesized.
        if (data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastDisplayTime > 2000L) {
          onAdDisplayed(JsonUtils.copy(data));
        }
      }
    }

    putTimeSinceShown(data);
    fillPackageId(data);

    if (listener != null) {
      listener.adClosed(data.optString(AdKeys.NAME),
              Advertising.AdType.fromInt(data.optInt(AdKeys.AD_TYPE)));
    }
    final String eventKey = decode(535, 9, '\uda20');
    expandData(eventKey, data);

    // Dropping the entry lets the next onAdDisplayed for this id be recorded instead of treated as
    // a repeat.
    lastShownTimes.remove(adId);
    lastDisplayTime = data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis());
  }

  /**
   * Marks the ad closed and increments its counter. Example: the first call gives 1 and no count
   * field; the second gives 2 and adds the field.
   */
  public void onAdImpression(JSONObject data) {
    final String adId = data.optString(AdKeys.AD_ID, "");
    closedFlags.put(adId, true);

    Map<String, Integer> dict = clickCounts;
    int val = (dict.get(adId) != null ? dict.get(adId) : 0) + 1;
    dict.put(adId, val);

    final boolean display =
            (clickCounts.get(adId) != null ? clickCounts.get(adId) : 0) > 1;
    if (display) {
      putClickCount(data);
    }

    putTimeSinceShown(data);
    final String eventKey = decode(544, 13, '\u92c8');
    expandData(eventKey, data);
  }

  /**
   * Reads the counter without changing it and adds the count field only when it exceeds 1.
   */
  public void onAdRewarded(JSONObject data) {
    final String adId = data.optString(AdKeys.AD_ID, "");

    final Integer clicks =
            (clickCounts.get(adId) != null ? clickCounts.get(adId) : 0);
    if (clicks > 1) {
      putClickCount(data);
    }

    putTimeSinceShown(data);
    final String eventKey = decode(557, 13, '\uef61');
    expandData(eventKey, data);
  }

  public void onAdPlaying(JSONObject data) {
    final String adId = data.optString(AdKeys.AD_ID, "");
    Boolean closed = closedFlags.get(adId);
    // A missing flag counts as not closed. The comparison with false unboxes the Boolean.
    if (closed == null || closed == false) {
      Map<String, Integer> dict = clickCounts;
      int val = (dict.get(adId) != null ? dict.get(adId) : 0) + 1;
      dict.put(adId, val);
    }

    final Integer clicks =
            (clickCounts.get(adId) != null ? clickCounts.get(adId) : 0);
    final boolean reportClick = (clicks > 1);
    if (reportClick) {
      putClickCount(data);
    }

    putTimeSinceShown(data);
    fillPackageId(data);
    final String eventKey = decode(570, 15, '\ua442');
    expandData(eventKey, data);
  }

  public void onAdCompleted(JSONObject data) {
    putTimeSinceShown(data);
    final String eventKey = decode(585, 11, '\ub91b');
    expandData(eventKey, data);
  }

  public void onAdPaused(JSONObject data) {
    final String eventKey = decode(596, 12, '\u5feb');
    expandData(eventKey, data);
  }

  public void onAdResumed(JSONObject data) {
    final String eventKey = decode(608, 9, '\ud20a');
    expandData(eventKey, data);
  }

  public void onAdExpanded(JSONObject data) {
    final String eventKey = decode(617, 13, '\u2a80');
    expandData(eventKey, data);
  }

  public void onAdCollapsed(JSONObject data) {
    fillAdvertiserId(data);
    final String eventKey = decode(630, 11, '\u7a3b');
    expandData(eventKey, data);
  }

  public void onAdMuted(JSONObject data) {
    final String eventKey = decode(641, 10, '\0');
    expandData(eventKey, data);
  }

  public void onAdUnmuted(JSONObject data) {
    final String eventKey = decode(651, 11, '\0');
    expandData(eventKey, data);
  }

  public void onAdReady(JSONObject data) {
    final String eventKey = decode(662, 11, '\0');
    expandData(eventKey, data);
  }

  public void onAdTimeout(JSONObject data) {
    final String eventKey = decode(673, 11, '\ucc90');
    expandData(eventKey, data);
  }

  public void onAdRefreshed(JSONObject data) {
    final String eventKey = decode(684, 10, '\0');
    expandData(eventKey, data);
  }

  public void onAdLeftApp(JSONObject data) {
    final String eventKey = decode(694, 11, '\0');
    expandData(eventKey, data);
  }

  public void onAdPlayed(JSONObject data) {
    final String eventKey = decode(705, 15, '\ub31f');
    expandData(eventKey, data);
  }

  public void onAdUnfilled(JSONObject data) {
    final String eventKey = decode(720, 13, '\u3edf');
    expandData(eventKey, data);
  }

  /**
   * Writes the current counter under a decoded key, using 0 when the ad has no entry.
   */
  private void putClickCount(JSONObject data) {
    String adId = data.optString(AdKeys.AD_ID, "");
    try {
      data.put(decode(756, 7, '\u6046'),
              (clickCounts.get(adId) != null ? clickCounts.get(adId) : 0));
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'), decode(763, 30, '\0') +
              e.getLocalizedMessage());
    }
  }

  /**
   * Shared by several callbacks. It leaves an existing TIME_SINCE_SHOWN untouched and adds one
   * only for non-repeatable types. A missing AD_TYPE makes getInt throw, which is logged, and no
   * field is added.
   */
  private void putTimeSinceShown(JSONObject data) {
    try {
      if (!data.has(AdKeys.TIME_SINCE_SHOWN)) {
        boolean shouldSetTimestamp = !(
                Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE)) == Advertising.AdType.BANNER ||
                Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE)) == Advertising.AdType.NATIVE ||
                Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE)) == Advertising.AdType.NATIVE_HTML ||
                Advertising.AdType.fromInt(data.getInt(AdKeys.AD_TYPE)) == Advertising.AdType.EXTERNAL);
        if (shouldSetTimestamp) {
          data.put(AdKeys.TIME_SINCE_SHOWN,
                  data.optLong(AdKeys.TIMESTAMP, System.currentTimeMillis()) - lastEventTime);
        }
      }
    } catch (JSONException e) {
      LogUtils.LogError(decode(0, 69, '\0'),
              decode(793, 13, '\0') + AdKeys.TIME_SINCE_SHOWN +
              decode(806, 10, '\0') + e.getLocalizedMessage());
    }
  }

  /**
   * The single exit for forwarded events. The payload is not copied before posting, so changes
   * made after this call but before the runnable runs are sent too.
   */
  public void expandData(String eventKey, JSONObject data) {
    // scheduleCleanup can call back into expandData for stored events. lastCheckTime is updated
    // before loading, so that nested call does not start another load.
    scheduleCleanup();
    final String adId = data.optString(AdKeys.AD_ID, "");

    // An absent AD_ID and an empty one both yield "", and in both cases the key is removed from
    // the payload.
    if (adId != null && adId.equals("")) {
      data.remove(AdKeys.AD_ID);
    }

    final boolean repeated = data.optBoolean(AdKeys.REPEATED, false);
    // REPEATED is only an input flag for the callbacks and is stripped, so it is never sent.
    data.remove(AdKeys.REPEATED);

    handler.post(new SafeRunnable() {
      @Override
      public void safeRun() {
        sendEvent(eventKey, data);
      }
    });
  }

  /**
   * Throttled by MIN_INTERVAL_MS on wall-clock time. Each entry adStore loads is passed back
   * through expandData.
   */
  private void scheduleCleanup() {
    if ((System.currentTimeMillis() - lastCheckTime) > MIN_INTERVAL_MS) {
      lastCheckTime = System.currentTimeMillis();
      final AdEventTracker tracker = this;
      adStore.loadPending(new EventCache.LoadCallback() {
        @Override
        public void onLoaded(Map<String, JSONObject> eventMap) {
          Iterator<JSONObject> events = eventMap.values().iterator();
          while (events.hasNext()) {
            JSONObject event = events.next();
            tracker.expandData(decodeName("").intern(), event);
          }
        }
      });
    }
  }

  private static long nameKey = -958062618259874128L;
  /**
   * Treats null as empty. The first char is the key, and each following char at position i is
   * XORed with key*i ^ nameKey, so the output is one char shorter than the input.
   */
  private static String decodeName(String name) {
    char[] chars;
    if (name == null) {
      chars = "".toCharArray();
    } else {
      chars = name.toCharArray();
    }

    char key = chars[0];
    char[] out = new char[chars.length - 1];
    long i = 1;
    while (i < chars.length) {
      int idx = (int)i - 1;
      out[idx] = (char)(chars[(int) i] ^ (key * i ^ nameKey));
      i++;
    }

    return new String(out);
  }

  /**
   * Reads len chars from stringTable starting at index and XORs each with i*stringKey, truncated
   * to a char, and with key. A key of '\0' leaves only the index term. index+len must stay within
   * the 816-char table; for example, 806 plus 10 ends exactly at its end. Results are interned, so
   * repeated calls share one String.
   */
  private static String decode(int index, int len, char key) {
    char[] out = new char[len];
    long i = 0;
    while (i < len) {
      int idx = (int)i;
      out[idx] = (char)(stringTable[index + idx] ^ (i * stringKey) ^ key);
      i++;
    }

    return new String(out).intern();
  }

  // flags mark the odd chars, the rotation and shift come from params
  private static String decodeString(int[] params, String flagText, boolean reverse) {
    try {
      final byte[] flags = flagText != null ? flagText.getBytes("ISO-8859-1") : null;
      final int offset = params[0];
      final int len = params[1];
      final int shift = params[2];
      final int rotation = params[3];

      char[] chars = new char[len];
      System.arraycopy(decodeData, offset, chars, 0, len);

      char[] unpacked;
      if (flags != null) {
        unpacked = new char[len];
        char previous = '\0';
        for (int i = 0; i < len; i++) {
          if (flags[i] == 1) {
            unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
          } else {
            unpacked[i] = (char) ((chars[i] << 1) - previous);
          }
          previous = unpacked[i];
        }
      } else {
        unpacked = chars;
      }

      // Rotates left by rotation. Example: length 5 and rotation 2 turn a b c d e into c d e a b.
      if (rotation > 0) {
        char[] copy = new char[len];
        System.arraycopy(unpacked, 0, copy, 0, len);
        int rest = len - rotation;
        System.arraycopy(copy, 0, unpacked, rest, rotation);
        System.arraycopy(copy, rotation, unpacked, 0, rest);
      }

      char[] result;
      if (reverse) {
        result = new char[len];
        for (int i = 0; i < len; i++) {
          result[i] = unpacked[len - i - 1];
        }
      } else {
        result = unpacked;
      }

      if (shift > 0) {
        for (int i = 0; i < len; i++) {
          // params[2] is the same value as shift and is subtracted from every char.
          result[i] -= params[2];
        }
      }

      return new String(result);
    } catch (Throwable t) {
      // Any failure, including a checked one or an out-of-range index, leaves as the original
      // throwable without wrapping.
      throw rethrow(t);
    }
  }

  private static char[] stringTable;
  private static long stringKey;
  /**
   * Reads 816 chars through a char view of the byte buffer, which takes big-endian byte pairs, so
   * the encoded source must supply at least 1632 bytes. Because the static block calls this, any
   * failure aborts class initialization.
   */
  static void initStringTable() {
    try {
      char[] table = new char[816];
      ByteBuffer buffer = ByteBuffer.wrap(("" +
              "" + "").getBytes(""));
      buffer.asCharBuffer().get(table, 0, 816);

      stringTable = table;
      // Used by decode as a per-position multiplier, so equal table chars at different positions
      // decode differently.
      stringKey = 1461477062803479445L;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // throws the given throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased, which lets checked throwables escape undeclared. Callers
    // write throw rethrow(t) so the compiler treats that branch as ending.
    throw (T) thrown;
  }

  /**
   * Source array for decodeString. The offset and length in its params index into this array.
   */
  private static char[] decodeData = "".toCharArray();

}
