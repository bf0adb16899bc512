/*
 * Declares everything a connector's ad listener can do. It installs and removes watchers on
 * activities, windows, views and frames, and attaches ad handlers that report through
 * IActivityAdListener callbacks. It also sends and receives local events, moves work between the
 * main and connector threads, and reads the connector's remote config and script. The lifecycle
 * comments fix the order: setupListeners, then register, then destroy when the connector shuts
 * down. Many setup methods come in pairs: one takes a single provider for everything, the other
 * splits the callbacks between a task provider and a direct provider.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad listener that a connector adds: it sets up the handlers that watch its ad SDK's ads and
 * reports what they see. {@link com.dralatec.traceback.ads.AbstractAdsBridge} implements all but
 * {@link #setupListeners()}, {@link #register()} and {@link #destroy()}.
 */
public interface IConnectorAdListener {
    // Sets up the handlers; called once, when the listener is created.
    void setupListeners();

    // Registers for the events the handlers send; called once, after setupListeners.
    void register();

    // Removes what the listener set up; called when its connector shuts down.
    void destroy();

    /**
     * The connector that added this listener.
     */
    DralatecConnector getConnector();

    Context getContext();

    IAgent getAgent();

    /**
     * Expanders added here add data to the events this listener sends, as ConnectorEventExpander
     * describes.
     */
    void addEventExpander(ConnectorEventExpander eventExpander);

    /**
     * Each watcher set up from event JSON has a remove counterpart that takes the same kind of
     * JSON.
     */
    void setupActivityListener(JSONObject eventJSON);

    void removeActivityListener(JSONObject eventJSON);

    void setupWindowViewListener(JSONObject eventJSON);

    void removeWindowViewListener(JSONObject eventJSON);

    void setupViewListeners(JSONObject eventJSON);

    /**
     * The ViewFilter form lets the caller limit which views are watched; the one-argument form
     * takes no filter.
     */
    void setupViewListeners(JSONObject eventJSON, ViewFilter filter);

    void removeViewListeners(JSONObject eventJSON);

    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    /**
     * The handler setups below take IActivityAdListener, IWindowViewAdListener or IViewAdListener
     * for activities, windows and views, and each group has a clear method that drops what it set
     * up.
     */
    void setupActivityAdHandler(JSONObject eventJSON, IActivityAdListener provider);

    void setupActivityAdHandler(JSONObject eventJSON, IActivityAdListener taskProvider, IActivityAdListener directProvider);

    void clearActivityAdHandlers();

    void setupWindowViewAdHandler(JSONObject eventJSON, IWindowViewAdListener provider);

    void setupWindowViewAdHandler(JSONObject eventJSON, IWindowViewAdListener taskProvider, IWindowViewAdListener directProvider);

    void clearWindowViewAdHandlers();

    void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener provider);

    void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener taskProvider, IViewAdListener directProvider);

    /**
     * The filter forms combine a provider pair with a ViewFilter, as setupViewListeners does.
     */
    void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener provider, ViewFilter filter);

    void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener taskProvider, IViewAdListener directProvider, ViewFilter filter);

    void clearViewAdsHandlers();

    /**
     * The current JSON is the event data the listener is working with; setCurrentJson replaces it.
     */
    JSONObject getCurrentJson();

    void setCurrentJson(JSONObject eventJSON);

    void sendEvent(String eventId, JSONObject eventJSON);

    /**
     * Handlers register by event id; the OnMainThread form asks for delivery on the main thread.
     */
    void registerForEvent(String eventId, LocalEvent handler);

    void registerForEventOnMainThread(String eventId, LocalEvent handler);

    /**
     * Without the flag, the callback goes to the connector thread, as CallbackSafeRunnable
     * describes; passing true asks for the main thread.
     */
    void onCallbackReceived(CallbackSafeRunnable callback);

    void onCallbackReceived(CallbackSafeRunnable callback, boolean onMainThread);

    void runOnMainThread(SafeRunnable runnable);

    void postOnMainThread(SafeRunnable runnable);

    /**
     * Deprecated; postDelayedOnMainThread below takes the same parameters.
     */
    @Deprecated
    void postDeplayedOnMainThread(SafeRunnable runnable, long delayInMillis);

    /**
     * Delays are in milliseconds, for both the main and the connector thread.
     */
    void postDelayedOnMainThread(SafeRunnable runnable, long delayInMillis);

    void runOnConnectorThread(SafeRunnable runnable);

    void postOnConnectorThread(SafeRunnable runnable);

    void postDelayedOnConnectorThread(SafeRunnable runnable, long delayInMillis);

    /**
     * Gives handlers the connector's script text and lets them call its functions, with results
     * going to the JsCallback.
     */
    String getWebViewJs();

    void callUtilsJsFunction(JsCallback callback, String functionName, Object... parameters);

    JSONObject getRemoteConfig();

    /**
     * The config lookups come in pairs: a whole section as JSON, and one array from it by key.
     */
    JSONObject getConfigRegexJson();

    JSONArray getConfigRegexArray(String key);

    JSONObject getConfigQueryParamsJson();

    JSONArray getConfigQueryParamArray(String key);

    JSONObject getConfigKeysJson();

    JSONArray getConfigKeyArray(String key);

    /**
     * These helpers look up the array under configKey and apply it to a JSON object, a URL or a
     * value.
     */
    String getFirstValueForArrayKey(JSONObject json, String configKey);

    String getFirstMatchForRegexArrayKey(String url, String configKey);

    boolean matchesOneFromRegexJson(String value, String key);

    String getFirstQueryParamForArrayKey(String url, String configKey);

    /**
     * Replaces the listener on the given view with the given one.
     */
    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    /**
     * The View forms are deprecated; the MediaPlayer forms take the player directly, which
     * getMediaPlayer can supply from a VideoView.
     */
    @Deprecated
    void replaceOnMediaCompletionListener(View videoView, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener);

    @Deprecated
    void replaceOnMediaPreparedListener(View videoView, MediaPlayer.OnPreparedListener onPreparedListener);

    void replaceOnMediaPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener onPreparedListener);

    /**
     * Only a MediaPlayer form exists for the info listener.
     */
    void replaceOnMediaInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener onInfoListener);

    MediaPlayer getMediaPlayer(VideoView videoView);

    <T> T getObject(Class expectedClass, FieldDefinition definition);

    <T> T getObject(Class expectedClass, FieldDefinition definition, T defaultValue);

    <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition);

    <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition, T defaultValue);
}
