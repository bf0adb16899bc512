package com.dralatec.traceback.integrations.facebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ads.BlockCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook Audience Network integration
 */
final class FacebookAdsIntegration extends BaseIntegration {
    final class ActionReceiver extends BroadcastReceiver {
        private String action;

        public ActionReceiver(String key) {
            action = key;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            onCallbackReceived(new CallbackSafeRunnable() {
                private static int[] chunkKey = {};

                @Override
                public final void safeRun() {
                    String[] split = intent.getAction().split(decodeChunk(new int[]{}, 1).intern());
                    String str = split[0];
                    if (!split[1].equals(action)) {
                        return;
                    }
                    if (str != null) {
                        if (decodeChunk(new int[]{}, 37).intern().equals(str)
                                || decodeChunk(new int[]{}, 40).intern().equals(str)) {
                            if (!clicked) {
                                if (isIgnoredClickUrl(clickUrl)) {
                                    clickUrl = null;
                                    return;
                                }
                                String clickSrc = decodeChunk(new int[]{}, 2).intern();
                                JSONObject eventData = getAgent().copyJSONObject(displayEvent);
                                try {
                                    eventData.put(EVENT_KEY_CLICK_SOURCE, clickSrc);
                                    eventData.put(EVENT_KEY_CLICK_URL, clickUrl);
                                } catch (JSONException e) {
                                }
                                if (cachedEvent != null) {
                                    getAgent().copyJSONEntries(eventData, cachedEvent);
                                }
                                sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, adType, placementId));
                            }
                        } else if (decodeChunk(new int[]{}, 39).intern().equals(str)
                                || decodeChunk(new int[]{}, 38).intern().equals(str)) {
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(ActionReceiver.this);
                        } else if (decodeChunk(new int[]{}, 45).intern().equals(str)) {
                            JSONObject eventData = getAgent().copyJSONObject(displayEvent);
                            sendEvent(EVENT_VIDEO_STARTED, buildEventData(eventData, adType, placementId));
                        } else if (decodeChunk(new int[]{}, 41).intern().equals(str)) {
                            JSONObject eventData = getAgent().copyJSONObject(displayEvent);
                            if (cachedEvent != null) {
                                getAgent().copyJSONEntries(eventData, cachedEvent);
                            }
                            sendEvent(EVENT_VIDEO_COMPLETED, buildEventData(eventData, adType, placementId));
                        } else if (decodeChunk(new int[]{}, 56).intern().equals(str)) {
                            JSONObject eventData = getAgent().copyJSONObject(displayEvent);
                            sendEvent(EVENT_VIDEO_SKIPPED, buildEventData(eventData, adType, placementId));
                        }
                    }
                }

                // Decodes an obfuscated string, two ints (four chars) per block.
                private static String decodeChunk(int[] data, int length) {
                    char[] block = new char[4];
                    char[] out = new char[data.length << 1];
                    int[] keyCopy = chunkKey.clone();
                    for (int i = 0; i < data.length; i += 2) {
                        block[0] = (char) (data[i] >> 16);
                        block[1] = (char) data[i];
                        int next = i + 1;
                        block[2] = (char) (data[next] >> 16);
                        block[3] = (char) data[next];
                        BlockCipher.processBlock(block, keyCopy, false);
                        int pos = i << 1;
                        out[pos] = block[0];
                        out[pos + 1] = block[1];
                        out[pos + 2] = block[2];
                        out[pos + 3] = block[3];
                    }
                    return new String(out, 0, length);
                }
            });
        }
    }

    final class InterstitialListenerWrapper implements InterstitialAdListener {
        private InterstitialAdListener delegate;

        InterstitialListenerWrapper(InterstitialAdListener interstitialAdListener) {
            this.delegate = interstitialAdListener;
        }

        @Override
        public final void onAdClicked(Ad ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    JSONObject eventData = getAgent().copyJSONObject(displayEvent);
                    if (cachedEvent != null) {
                        getAgent().copyJSONEntries(eventData, cachedEvent);
                    }
                    sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, adType, placementId));
                }
            });
            if (this.delegate != null) {
                this.delegate.onAdClicked(ad);
            }
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            if (this.delegate != null) {
                this.delegate.onAdLoaded(ad);
            }
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            if (this.delegate != null) {
                this.delegate.onError(ad, adError);
            }
        }

        @Override
        public final void onInterstitialDismissed(final Ad ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    // Restore the original listener once the interstitial is gone
                    if (ad instanceof InterstitialAd) {
                        ((InterstitialAd) ad).setAdListener(InterstitialListenerWrapper.this.delegate);
                    }
                }
            });
            if (this.delegate != null) {
                this.delegate.onInterstitialDismissed(ad);
            }
        }

        @Override
        public final void onInterstitialDisplayed(Ad ad) {
            if (this.delegate != null) {
                this.delegate.onInterstitialDisplayed(ad);
            }
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            if (this.delegate != null) {
                this.delegate.onLoggingImpression(ad);
            }
        }
    }

    private static char[] decodeTable;
    private static long decodeKey;

    JSONObject cachedEvent;
    private String clickUrl;
    Advertising.AdType adType;
    String placementId;
    private ActionReceiver receiver;
    JSONObject displayEvent;
    private boolean clicked;

    static {
        try {
            char[] cArr = new char[1392];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(cArr, 0, 1392);
            decodeTable = cArr;
            decodeKey = -6361166106308735646L;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    FacebookAdsIntegration(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    @Override
    public final void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString('\u0192', 0, 1).intern() + decodeString('\u5994', 1, 16).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                Activity activity = (Activity) getParam(1, args);

                if (!isVideoActivity(activity) && !isBrowserActivity(activity) && !isInterstitialActivity(activity)
                        && !decodeString('\u4d9a', 160, 14).intern().equals(getActivityTag(activity))) {
                    if (decodeString('\u3a9c', 315, 7).intern().equals(getActivityTag(activity))) {
                        sendEvent(EVENT_BROWSER_DISPLAYED, buildEventData(eventData, adType, placementId));
                    }
                    return;
                }
                if (!isBrowserActivity(activity) || !showInterstitialAd(activity)) {
                    String key = getPlacementKey(activity);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(decodeString('\u0000', 698, 48).intern() + key);
                    intentFilter.addAction(decodeString('\udac5', 746, 40).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 786, 40).intern() + key);
                    intentFilter.addAction(decodeString('\uea38', 826, 38).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 864, 36).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 900, 46).intern() + key);
                    intentFilter.addAction(decodeString('\u2eaa', 946, 41).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 987, 39).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 1026, 38).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 1064, 42).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 1106, 57).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 1163, 54).intern() + key);
                    intentFilter.addAction(decodeString('\u0000', 1217, 53).intern() + key);
                    receiver = new ActionReceiver(key);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
                }
                displayEvent = getAgent().copyJSONObject(eventData);
                displayEvent.remove(EVENT_KEY_TIMESTAMP);
                clickUrl = null;
                clicked = false;
                if (isVideoActivity(activity)) {
                    adType = Advertising.AdType.VIDEO;
                } else if (isBrowserActivity(activity)) {
                    adType = Advertising.AdType.INTERSTITIAL;
                } else if (isInterstitialActivity(activity)) {
                    adType = Advertising.AdType.INTERSTITIAL;
                } else {
                    adType = Advertising.AdType.REWARDED_VIDEO;
                }
                placementId = findReceiverAction(activity, getPlacementKey(activity));
                cachedEvent = null;
                sendEvent(EVENT_AD_DISPLAYED, buildEventData(eventData, adType, placementId));
                JSONObject launchData = parseLaunchData(activity);
                if (launchData != null) {
                    try {
                        launchData.put(EVENT_KEY_AD_HASH, eventData.optString(EVENT_KEY_AD_HASH, null));
                    } catch (JSONException e) {
                    }
                    onImpressionEvent(launchData);
                }
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString('\u0192', 0, 1).intern() + decodeString('\u5994', 1, 16).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                onImpressionEvent(eventData);
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString('\u0192', 0, 1).intern() + decodeString('\u5994', 1, 16).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                String url = eventData.optString(EVENT_KEY_CLICK_URL);
                if (!TextUtils.isEmpty(url)) {
                    clickUrl = url;
                }
                if (isTrackableClickUrl(url)) {
                    if (cachedEvent != null) {
                        getAgent().copyJSONEntries(eventData, cachedEvent);
                    }
                    sendEvent(EVENT_AD_CLICKED, buildEventData(eventData, adType, placementId));
                    clicked = true;
                }
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + decodeString('\u0192', 0, 1).intern() + decodeString('\u5994', 1, 16).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... args) {
                Activity activity = (Activity) getParam(1, args);
                if (isVideoActivity(activity) || isBrowserActivity(activity) || isInterstitialActivity(activity)
                        || decodeString('\u4d9a', 160, 14).intern().equals(getActivityTag(activity))) {
                    if (cachedEvent != null) {
                        getAgent().copyJSONEntries(eventData, cachedEvent);
                    }
                    sendEvent(EVENT_AD_CLOSED, buildEventData(eventData, adType, placementId));
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
                    return;
                }
                if (decodeString('\u3a9c', 315, 7).intern().equals(getActivityTag(activity))) {
                    sendEvent(EVENT_BROWSER_CLOSED, buildEventData(eventData, adType, placementId));
                }
            }
        });
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(buildWebViewParams(AudienceNetworkActivity.class.getName()));
    }

    @Override
    public final void destroy() {
        removeActivityListener(buildWebViewParams(AudienceNetworkActivity.class.getName()));
    }

    private JSONObject buildWebViewParams(String activityClassName) {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString('\u0000', 17, 14).intern(), activityClassName);
            params.put(decodeString('\u52d0', 31, 14).intern(), decodeString('\u5994', 1, 16).intern());
            params.put(decodeString('\u0000', 45, 10).intern(), getWebViewJs());
            params.put(decodeString('\ude45', 55, 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u87f5', 71, 35).intern(), new StringBuilder().append(decodeString('\u0000', 106, 29).intern()).append(e).append(decodeString('\u0000', 135, 3).intern()).append(e.getLocalizedMessage()).toString());
        }
        return params;
    }

    private boolean isInterstitialActivity(Activity activity) {
        String activityTag = getActivityTag(activity);
        if (activityTag == null) {
            return false;
        }
        return activityTag.equals(decodeString('\uab18', 138, 5).intern())
                || activityTag.equals(decodeString('\u0000', 143, 17).intern());
    }

    private boolean isVideoActivity(Activity activity) {
        String activityTag = getActivityTag(activity);
        if (activityTag != null) {
            return activityTag.equals(decodeString('\u0000', 174, 7).intern())
                    || activityTag.equals(decodeString('\u5721', 181, 21).intern());
        }
        return false;
    }

    private boolean isBrowserActivity(Activity activity) {
        String activityTag = getActivityTag(activity);
        if (activityTag == null) {
            return false;
        }
        return activityTag.equals(decodeString('\u0000', 202, 6).intern())
                || activityTag.equals(decodeString('\u0000', 208, 25).intern())
                || activityTag.equals(decodeString('\ufa5b', 233, 25).intern())
                || activityTag.equals(decodeString('\ud3cd', 258, 28).intern())
                || activityTag.equals(decodeString('\u0000', 286, 29).intern());
    }

    private String getActivityTag(Activity activity) {
        try {
            return activity.getIntent().getExtras().get(decodeString('\u6ec6', 322, 8).intern()).toString();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\u0000', 330, 27).intern(), decodeString('\u5c51', 357, 8).intern(), e);
            return null;
        }
    }

    private JSONObject parseLaunchData(Activity activity) {
        if (isBrowserActivity(activity)) {
            String activityTag = getActivityTag(activity);
            if (activityTag != null) {
                if (activityTag.equals(decodeString('\u0000', 202, 6).intern()) || activityTag.equals(decodeString('\u0000', 208, 25).intern()) || activityTag.equals(decodeString('\u0000', 286, 29).intern())) {
                    ObjectField objectField = getAgent().getObjectField(activity, new ObjectFieldChecker() {
                        @Override
                        public boolean check(ObjectField field) {
                            return field.getValue() != null && "showDocumentURLString".equals(field.getField().getName());
                        }
                    }, new FieldGetter() {
                        @Override
                        public Field[] get(Object browserObject) {
                            return getAgent().getFields(browserObject, false);
                        }
                    }, Arrays.asList(new String[]{decodeString('\u294c', 1297, 13).intern()}), 4);
                    if (objectField != null) {
                        String value = (String) objectField.getValue();
                        String finalUrl = decodeFinalUrl(value);
                        String source = decodeString('\ue9b5', 506, 6);
                        return buildUrlEventData(value, finalUrl, source.intern());
                    }
                    return null;
                }
            }
            return findDataInFields(activity);
        }
        Bundle extras = activity.getIntent().getExtras();
        String extra;
        if (extras != null) {
            Object obj = extras.get(decodeString('\u0000', 365, 34).intern());
            if (obj == null) {
                obj = extras.get(decodeString('\u0000', 399, 6).intern());
            }
            if (obj instanceof String) {
                extra = (String) obj;
            } else if (obj instanceof byte[]) {
                extra = gunzipToString((byte[]) obj);
            } else {
                extra = null;
            }
        } else {
            extra = null;
        }
        if (extra == null) {
            ObjectField objectField = getAgent().getObjectField(activity, new ObjectFieldChecker() {
                @Override
                public boolean check(ObjectField field) {
                    return "mDestUrl".equals(field.getField().getName());
                }
            }, new FieldGetter() {
                @Override
                public Field[] get(Object launchObject) {
                    return getAgent().getFields(launchObject, false);
                }
            }, Arrays.asList(new String[]{decodeString('\u294c', 1297, 13).intern()}), 5);
            if (objectField != null) {
                extra = (String) objectField.getValue();
            } else {
                extra = null;
            }
        }
        if (extra != null) {
            String str = null;
            String str2 = null;
            for (String split : extra.split(decodeString('\u9cde', 405, 7).intern())) {
                String substring = split.split(decodeString('\u0000', 412, 4).intern())[0];
                Matcher matcher = Pattern.compile(decodeString('\uc759', 416, 19).intern()).matcher(substring);
                if (matcher.matches()) {
                    str2 = decodeString('\u9cde', 405, 7).intern() + matcher.group(1);
                    str = null;
                    break;
                }
                Matcher matcher2 = Pattern.compile(decodeString('\u0000', 435, 23).intern()).matcher(substring);
                if (matcher2.matches()) {
                    str2 = decodeString('\u9cde', 405, 7).intern() + matcher2.group(1);
                    str = decodeFinalUrl(str2);
                    break;
                }
            }
            if (str2 == null) {
                return null;
            }
            return buildUrlEventData(str2, str, decodeString('\ufabe', 458, 4).intern());
        }
        return null;
    }

    private JSONObject buildUrlEventData(String destUrl, String finalUrl, String source) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(EVENT_KEY_DESTINATION_URL, destUrl);
            jsonObj.put(EVENT_KEY_FINAL_URL, finalUrl);
            jsonObj.put(EVENT_KEY_IMP_EXTRA_SOURCE, source);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    private String decodeFinalUrl(String url) {
        String finalUrl = null;
        try {
            if (!url.startsWith(decodeString('\u4f99', 462, 12).intern())) {
                finalUrl = url.substring(url.indexOf(decodeString('\u0000', 474, 5).intern()) + 5);
                finalUrl = URLDecoder.decode(finalUrl, decodeString('\u95c0', 479, 5).intern());
                return finalUrl;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\u0000', 484, 22).intern(), decodeString('\u5c51', 357, 8).intern(), e);
            return finalUrl;
        }
        return null;
    }

    private JSONObject findDataInFields(Activity activity) {
        Object obj = activity.getIntent().getExtras().get(decodeString('\u6d04', 512, 14).intern());
        if (obj != null) {
            try {
                List list = (List) getAgent().getFirstFieldOfType(obj.getClass(), List.class).get(obj);
                if (list == null) {
                    return null;
                }
                FieldDefinition build = getAgent().createFieldDefBuilder().setTypeToFind(Object.class).searchForExactType(false).build();
                for (Object next : list) {
                    JSONObject extractFromObject = extractFromObject(next);
                    if (extractFromObject != null) {
                        return extractFromObject;
                    }
                    for (Field field : getAgent().getFields(next.getClass(), build)) {
                        JSONObject extractFromObject2 = extractFromObject(field.get(next));
                        if (extractFromObject2 != null) {
                            return extractFromObject2;
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\u0000', 526, 49).intern() + e.getLocalizedMessage(), decodeString('\u5c51', 357, 8).intern(), e);
            }
        }
        return null;
    }

    private JSONObject extractFromObject(final Object object) {
        if (object != null) {
            String firstString = getAgent().getFirstString(object, decodeString('\u0000', 575, 9).intern());
            if (firstString != null) {
                return buildUrlEventData(firstString, getAgent().getQueryParameter(firstString, decodeString('\u0000', 584, 4).intern()), decodeString('\u0000', 588, 6).intern());
            }
        }
        return null;
    }

    private static String gunzipToString(byte[] gzipped) {
        String text;
        try {
            InputStream byteStream = new ByteArrayInputStream(gzipped);
            InputStream gzipStream = new GZIPInputStream(byteStream);
            text = readAllText(gzipStream);
            gzipStream.close();
            byteStream.close();
        } catch (Exception e) {
            return null;
        }
        return text;
    }

    private static String readAllText(InputStream inputStream) throws IOException {
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        char[] cArr = new char[4096];
        while (true) {
            int read = inputStreamReader.read(cArr);
            if (read == -1) {
                break;
            }
            stringWriter.write(cArr, 0, read);
        }
        String text = stringWriter.toString();
        stringWriter.close();
        inputStreamReader.close();
        return text;
    }

    private void onImpressionEvent(JSONObject eventData) {
        if (cachedEvent != null) {
            return;
        }
        if (!eventData.has(EVENT_KEY_FINAL_URL) && !eventData.has(EVENT_KEY_DESTINATION_URL)
                && !eventData.has(EVENT_KEY_ADVERTISER_ID)) {
            return;
        }
        cachedEvent = getAgent().copyJSONObject(eventData);
        cachedEvent.remove(EVENT_KEY_TIMESTAMP);
        sendEvent(EVENT_IMP_EXTRA, buildEventData(eventData, adType, placementId));
    }

    private String getPlacementKey(Activity activity) {
        try {
            String[] strArr = {decodeString('\uc5e3', 594, 8).intern(), decodeString('\ude25', 602, 22).intern(), decodeString('\u0000', 624, 30).intern()};
            for (int i = 0; i < 3; i++) {
                String key = strArr[i];
                if (activity.getIntent().getExtras().containsKey(key)) {
                    return activity.getIntent().getExtras().getString(key);
                }
            }
            return null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\u0000', 654, 44).intern() + e.getLocalizedMessage(), decodeString('\u5c51', 357, 8).intern(), e);
        }
        return null;
    }

    private boolean showInterstitialAd(final Activity activity) {
        try {
            ObjectField objectField = getAgent().getObjectField(activity, new ObjectFieldChecker() {
                @Override
                public final boolean check(ObjectField field) {
                    return field.getField().getType().equals(InterstitialAd.class) && field.getValue() != null;
                }
            }, new FieldGetter() {
                @Override
                public final Field[] get(Object obj) {
                    return getAgent().getFields(obj, true);
                }
            }, Arrays.asList(new String[]{decodeString('\u294c', 1297, 13).intern()}), 9);
            if (objectField != null) {
                final InterstitialAd interstitialAd = (InterstitialAd) objectField.getValue();
                final Field firstFieldOfType = getAgent().getFirstFieldOfType(objectField.getValue(), InterstitialAdListener.class);
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() throws Exception {
                        InterstitialAdListener interstitialAdListener = (InterstitialAdListener) firstFieldOfType.get(interstitialAd);
                        if (!(interstitialAdListener instanceof InterstitialListenerWrapper)) {
                            interstitialAd.setAdListener(new InterstitialListenerWrapper(interstitialAdListener));
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\ueffe', 1270, 27).intern(), decodeString('\u5c51', 357, 8).intern(), e);
        }
        return false;
    }

    private String findReceiverAction(Activity activity, String key) {
        try {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                String string = extras.getString(decodeString('\u0621', 1310, 11).intern());
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(activity);
            List<Object> arrayList = new ArrayList<>();
            for (Field field : findReceiverFields()) {
                field.setAccessible(true);
                arrayList.addAll(((HashMap<?, ?>) field.get(instance)).keySet());
            }
            for (Object entry : arrayList) {
                BroadcastReceiver broadcastEntry = (BroadcastReceiver) entry;
                if (!broadcastEntry.getClass().getName().startsWith(decodeString('\u5d55', 1321, 10).intern())
                        && key != null
                        && key.equals(getAgent().getFirstString(broadcastEntry, decodeString('\u0000', 1331, 20).intern()))) {
                    return getReceiverPlacementId(broadcastEntry);
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u87f5', 71, 35).intern(), decodeString('\u744b', 1351, 24).intern(), decodeString('\u5c51', 357, 8).intern(), e);
        }
        return null;
    }

    private static List<Field> findReceiverFields() {
        List<Field> arrayList = new ArrayList<>();
        for (Field field : LocalBroadcastManager.class.getDeclaredFields()) {
            if (field.getType().equals(HashMap.class)
                    && field.getGenericType().toString().contains(decodeString('\u0000', 1375, 17).intern())) {
                arrayList.add(field);
            }
        }
        return arrayList;
    }

    // Decodes an obfuscated string from the static character table.
    private static String decodeString(char mask, final int offset, final int len) {
        final char[] cArr = new char[len];
        for (int i = 0; i < len; i++) {
            cArr[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(cArr);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
