/*
 * Connects one connector to the agent's ad-event pipeline and to the app's activity lifecycle. The
 * constructor registers the bridge with ActivityTracker and keeps an event-id-to-LocalEvent map.
 * Lifecycle callbacks and the listeners built by the deprecated setup methods look up their
 * handler in that map. sendEvent forwards ad events to the AdEventTracker taken from the agent.
 * The setup and clear methods hand wrapped listeners to an AdHandlerManager. Helpers route
 * runnables to the main thread through ThreadUtils or to the connector thread through the agent's
 * connector handler, and read JSON sections out of the connector's remote config.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAdsBridge extends LocalEventConsts
        implements IConnectorAdListener, ActivityListener {
    // Counters stepped on each call; their parity selects between equivalent branches.
    static int counterA = 1;
    /**
     * Both counters stay in 0..127, because every write stores a non-negative sum taken modulo
     * 128; they are plain statics shared by all bridge instances.
     */
    static int counterB;
    /**
     * decrypt adds cnt0 to each character and then subtracts this value, so the net shift per
     * character is cnt0 minus this field. With cnt0 = 14, for example, the shift is +2.
     */
    private static int decryptKey = 12;

    /**
     * Set once in the constructor and never reassigned; getConnector returns it, and context,
     * remote config, version data and JS calls all go through it.
     */
    private DralatecConnector connector;
    /**
     * Read once from connector.getAgent() at construction and used by every branch of sendEvent;
     * addEventExpander does not use this field but asks the agent again.
     */
    private AdEventTracker adEventSender;
    /**
     * Holds the activity, window-view and view handlers installed by the setup methods; each clear
     * method empties only its own kind of handler.
     */
    private AdHandlerManager adHandlers;
    /**
     * Maps event ids to handlers, one handler per id, because put replaces any earlier entry.
     * Activity lifecycle events use the plain EVENT_* id as the key, while ad events use a
     * composite key built in dispatchAdEvent.
     */
    Map<String, LocalEvent> eventListeners;

    /**
     * Holds the last JSON given to setCurrentJson; it stays null until that is called, and both
     * the setter and the getter pass it through the agent's copyJSONObject.
     */
    private JSONObject currentJson;

    /**
     * Static entry point used by the activity-callback adapter in setupActivityAdHandler; it
     * builds the resume/pause payload through buildActivityJson on the given bridge.
     */
    static JSONObject activityJson(AbstractAdsBridge bridge, Activity activity) {
        int step = counterB + 1;
        counterA = step % 128;
        JSONObject object;
        if (step % 2 == 0) {
            object = bridge.buildActivityJson(activity);
            int unused = 31 / 0;
        } else {
            object = bridge.buildActivityJson(activity);
        }
        return object;
    }

    /**
     * Constructor
     *
     * @param connector - the connector this bridge works for.
     */
    protected AbstractAdsBridge(DralatecConnector connector) {
        // The connector must be stored first, because the next line reaches the agent through it
        // to obtain the event sender.
        this.connector = connector;
        adEventSender = connector.getAgent().getAdEventSender();
        eventListeners = new HashMap<>();
        adHandlers = new AdHandlerManager();
        // The map and the handler manager exist before the bridge joins ActivityTracker, so a
        // lifecycle callback arriving from then on finds them built.
        ActivityTracker.getInstance().addListener(this);

        // setupListeners and register run last, after every field is set, so any registration they
        // make can use eventListeners, adHandlers and the connector.
        setupListeners();
        register();
    }

    /**
     * Passes the adapter straight to the handler manager; final, so subclasses cannot intercept
     * it.
     */
    protected final void addAdapter(SessionToken adapter) {
        int step = counterB + 27;
        counterA = step % 128;
        this.adHandlers.addAdapter(adapter);
        int next = counterB + 39;
        counterA = next % 128;
        if (next % 2 == 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }
    }

    /**
     * Gets the DralatecConnector object.
     *
     * @return the connector this bridge was created with.
     */
    @Override
    public DralatecConnector getConnector() {
        int step = counterA + 53;
        counterB = step % 128;
        DralatecConnector result = connector;
        int next = counterB + 77;
        counterA = next % 128;
        return result;
    }

    @Override
    public Context getContext() {
        int step = counterA + 93;
        counterB = step % 128;
        // Resolved through the connector on every call rather than cached, so it always reflects
        // what the connector currently returns.
        Context result = getConnector().getContext();
        int next = counterA + 31;
        counterB = next % 128;
        return result;
    }

    @Override
    public IAgent getAgent() {
        int step = counterB + 125;
        counterA = step % 128;
        IAgent result;
        if (step % 2 != 0) {
            // Not cached: each call goes connector.getAgent(), and most helpers in this class call
            // getAgent again rather than holding a reference.
            result = getConnector().getAgent();
        } else {
            result = getConnector().getAgent();
            int unused = ((Object[]) null).length;
        }

        return result;
    }

    @Override
    public void addEventExpander(ConnectorEventExpander eventExpander) {
        int step = counterA + 111;
        counterB = step % 128;
        // Asks the agent for its event sender again instead of using the adEventSender field, so
        // the expander goes to whatever sender the agent holds at call time.
        getAgent().getAdEventSender().addExpander(eventExpander);
        int next = counterA + 79;
        counterB = next % 128;
    }

    @Override
    @Deprecated
    public void setupActivityListener(JSONObject eventJSON) {
        // The listener key is read with optString, which yields an empty string when the property
        // is absent. Every handler lookup made by the listener below then uses that empty key
        // suffix.
        final String listenerKey = eventJSON.optString(decrypt(118, true, 14, 10,
                "").intern());
        // Each callback casts data to WebView and act to Activity, so passing another type raises
        // ClassCastException. The three-argument callbacks dispatch view plus activity. The
        // four-argument ones also pass the middle object as an extra.
        IActivityAdListener provider = new IActivityAdListener() {
            @Override
            public final void onAdDisplayedExtra(JSONObject io, Object data, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED_EXTRA, listenerKey, io, x, y);
            }

            @Override
            public final void onAdDisplayed(JSONObject io, Object data, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED, listenerKey, io, x, y);
            }

            @Override
            public final void onAdClosed(JSONObject io, Object data, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_CLOSED, listenerKey, io, x, y);
            }

            @Override
            public final void onCustomEvent(JSONObject io, Object data, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_CUSTOM, listenerKey, io, x, y);
            }

            @Override
            public final void onViewAttached(JSONObject io, Object data, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_WEBVIEW_ATTACHED, listenerKey, io, x, y);
            }

            @Override
            public final void onAdClicked(JSONObject io, Object data, Object vid, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, y);
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject io, Object data, Object view, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_WEB_CHROME_CLIENT, listenerKey, io, x, view, y);
            }

            // Uses the same EVENT_INTG_AD_CLICKED id as onAdClicked, so one registered handler
            // receives both native and JS clicks and cannot tell them apart by key.
            @Override
            public final void onAdClickedFromJs(JSONObject io, Object data, Object vid, Object act) {
                WebView x = (WebView) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, y);
            }
        };
        // The provider goes in as the task provider with a null direct provider; the
        // three-argument overload then substitutes a default ActivityAdListener for the missing
        // one.
        setupActivityAdHandler(eventJSON, null, provider);
        int step = counterA + 123;
        counterB = step % 128;
    }

    @Override
    @Deprecated
    public void removeActivityListener(JSONObject eventJSON) {
        int step = counterB + 81;
        counterA = step % 128;
        if (step % 2 != 0) {
            // The eventJSON argument is ignored: every activity handler is cleared, not just the
            // one set up with this JSON's listener key.
            clearActivityAdHandlers();
        } else {
            clearActivityAdHandlers();
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    @Deprecated
    public void setupWindowViewListener(JSONObject eventJSON) {
        // Same key lookup as setupActivityListener, so the activity and window-view listeners
        // built from equal JSON share handler keys.
        final String listenerKey = eventJSON.optString(decrypt(118, true, 14, 10,
                "").intern());
        // For three-argument callbacks the third object is cast to View and passed as the extra.
        // For four-argument callbacks the fourth object is the View, and the third is passed
        // unchanged as the middle extra.
        IWindowViewAdListener provider = new IWindowViewAdListener() {
            @Override
            public final void onAdDisplayedExtra(JSONObject io, Object data, Object vid) {
                WebView x = (WebView) data;
                View windowView = (View) vid;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED_EXTRA, listenerKey, io, x, windowView);
            }

            @Override
            public final void onAdDisplayed(JSONObject io, Object data, Object vid) {
                WebView x = (WebView) data;
                View windowView = (View) vid;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED, listenerKey, io, x, windowView);
            }

            @Override
            public final void onAdClosed(JSONObject io, Object data, Object vid) {
                WebView x = (WebView) data;
                View windowView = (View) vid;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_CLOSED, listenerKey, io, x, windowView);
            }

            @Override
            public final void onCustomEvent(JSONObject io, Object data, Object vid) {
                WebView x = (WebView) data;
                View windowView = (View) vid;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_CUSTOM, listenerKey, io, x, windowView);
            }

            @Override
            public final void onViewAttached(JSONObject io, Object data, Object vid) {
                WebView x = (WebView) data;
                View windowView = (View) vid;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_WEBVIEW_ATTACHED, listenerKey, io, x, windowView);
            }

            @Override
            public final void onAdClicked(JSONObject io, Object data, Object vid, Object act) {
                WebView x = (WebView) data;
                View windowView = (View) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, windowView);
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject io, Object data, Object view, Object act) {
                WebView x = (WebView) data;
                View windowView = (View) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_WEB_CHROME_CLIENT, listenerKey, io, x, view, windowView);
            }

            @Override
            public final void onAdClickedFromJs(JSONObject io, Object data, Object vid, Object act) {
                WebView x = (WebView) data;
                View windowView = (View) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, windowView);
            }
        };
        // As with the activity variant, the provider becomes the task listener and a default
        // WindowViewAdListener fills the direct slot.
        setupWindowViewAdHandler(eventJSON, null, provider);
        int step = counterB + 17;
        counterA = step % 128;
    }

    @Override
    @Deprecated
    public void removeWindowViewListener(JSONObject eventJSON) {
        int step = counterA + 51;
        counterB = step % 128;
        // Ignores eventJSON and clears all window-view handlers held by the manager.
        clearWindowViewAdHandlers();
        int next = counterA + 65;
        counterB = next % 128;
    }

    @Override
    @Deprecated
    public void setupViewListeners(JSONObject eventJSON) {
        int step = counterB + 97;
        counterA = step % 128;
        if (step % 2 != 0) {
            // Equivalent to the filtered overload with no filter.
            setupViewListeners(eventJSON, (ViewFilter) null);
        } else {
            setupViewListeners(eventJSON, (ViewFilter) null);
            int unused = ((Object[]) null).length;
        }

        int next = counterA + 45;
        counterB = next % 128;
    }

    @Override
    @Deprecated
    public void setupViewListeners(JSONObject eventJSON, ViewFilter filter) {
        final String listenerKey = eventJSON.optString(decrypt(118, true, 14, 10,
                "").intern());
        // Unlike the activity variant, data is cast to View rather than WebView, so these
        // callbacks accept any view type the handler manager reports.
        IViewAdListener provider = new IViewAdListener() {
            @Override
            public final void onAdDisplayedExtra(JSONObject io, Object data, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED_EXTRA, listenerKey, io, x, y);
            }

            @Override
            public final void onAdDisplayed(JSONObject io, Object data, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_DISPLAYED, listenerKey, io, x, y);
            }

            @Override
            public final void onAdClosed(JSONObject io, Object data, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_AD_CLOSED, listenerKey, io, x, y);
            }

            @Override
            public final void onCustomEvent(JSONObject io, Object data, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_CUSTOM, listenerKey, io, x, y);
            }

            @Override
            public final void onViewAttached(JSONObject io, Object data, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEvent(AbstractAdsBridge.this, EVENT_INTG_WEBVIEW_ATTACHED, listenerKey, io, x, y);
            }

            @Override
            public final void onAdClicked(JSONObject io, Object data, Object vid, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, y);
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject io, Object data, Object view, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_WEB_CHROME_CLIENT, listenerKey, io, x, view, y);
            }

            @Override
            public final void onAdClickedFromJs(JSONObject io, Object data, Object vid, Object act) {
                View x = (View) data;
                Activity y = (Activity) act;
                dispatchAdEventWithExtra(AbstractAdsBridge.this, EVENT_INTG_AD_CLICKED, listenerKey, io, x, vid, y);
            }
        };
        // Calls the four-argument overload with a null task listener and the provider as the
        // direct listener, so the provider runs synchronously on the caller's thread and a default
        // ViewAdListener is queued as the task.
        setupViewAdsHandler(eventJSON, null, provider, filter);
        int step = counterA + 91;
        counterB = step % 128;
        if (step % 2 != 0) {
            int unused = 47 / 0;
        }

    }

    @Override
    @Deprecated
    public void removeViewListeners(JSONObject eventJSON) {
        int step = counterB + 99;
        counterA = step % 128;
        // Ignores eventJSON and removes every view handler, filtered or not.
        clearViewAdsHandlers();
        int next = counterB + 125;
        counterA = next % 128;
    }

    @Override
    public void setupFrameListener(FrameListener fl) {
        int step = counterB + 119;
        counterA = step % 128;
        if (step % 2 == 0) {
            // Frame listeners are held by the agent, not by this bridge, so they are not cleared
            // by unregisterFromAllEvents.
            getAgent().setupFrameListener(fl);
            int unused = ((Object[]) null).length;
        } else {
            getAgent().setupFrameListener(fl);
        }

        int next = counterA + 95;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void removeFrameListener(FrameListener fl) {
        int step = counterB + 33;
        counterA = step % 128;
        if (step % 2 != 0) {
            // Delegates removal to the agent; the same listener instance passed to
            // setupFrameListener must be supplied.
            getAgent().removeFrameListener(fl);
        } else {
            getAgent().removeFrameListener(fl);
            int unused = ((Object[]) null).length;
        }

        int next = counterA + 95;
        counterB = next % 128;
    }

    @Override
    public void setupActivityAdHandler(JSONObject eventJSON, IActivityAdListener provider) {
        int step = counterB + 89;
        counterA = step % 128;
        // Here the single provider is the task listener, whereas the deprecated
        // setupActivityListener passes its provider the same way; both leave the direct slot to a
        // default.
        setupActivityAdHandler(eventJSON, provider, (IActivityAdListener) null);
        int next = counterA + 75;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 50 / 0;
        }

    }

    @Override
    public void setupActivityAdHandler(JSONObject eventJSON, IActivityAdListener taskProvider, IActivityAdListener directProvider) {
        // Null providers are replaced by empty defaults, so DualActivityAdListener always receives
        // two non-null listeners; note its argument order is direct first, then task.
        AdHandlerManager handlers = adHandlers;
        if (taskProvider == null) {
            taskProvider = new ActivityAdListener();
            int step = counterB + 33;
            counterA = step % 128;
        }

        if (directProvider == null) {
            directProvider = new ActivityAdListener();
            int step = counterB + 11;
            counterA = step % 128;
        }

        handlers.setupActivityHandler(eventJSON, new DualActivityAdListener(this, directProvider, taskProvider),
                new ActivityCallbacksAdapter() {
            @Override
            public final void onActivityResumed(Activity activity) {
                AbstractAdsBridge.this.sendEvent(EVENT_ACT_RESUMED, activityJson(AbstractAdsBridge.this, activity));
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                AbstractAdsBridge.this.sendEvent(EVENT_ACT_PAUSED, activityJson(AbstractAdsBridge.this, activity));
            }
        });
    }

    @Override
    public void clearActivityAdHandlers() {
        int step = counterA + 5;
        counterB = step % 128;
        // Clears only activity handlers; window-view and view handlers stay installed.
        adHandlers.clearActivityHandlers();
        int next = counterB + 87;
        counterA = next % 128;
    }

    @Override
    public void setupWindowViewAdHandler(JSONObject eventJSON, IWindowViewAdListener provider) {
        int step = counterB + 55;
        counterA = step % 128;
        // The provider becomes the task listener and the three-argument overload fills the direct
        // slot.
        setupWindowViewAdHandler(eventJSON, provider, (IWindowViewAdListener) null);
        int next = counterA + 109;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 53 / 0;
        }

    }

    @Override
    public void setupWindowViewAdHandler(JSONObject eventJSON, IWindowViewAdListener taskProvider, IWindowViewAdListener directProvider) {
        int step = counterA + 97;
        counterB = step % 128;
        // Mirrors the activity overload: nulls become default WindowViewAdListener objects before
        // both are wrapped, direct first.
        AdHandlerManager handlers = adHandlers;
        if (taskProvider == null) {
            taskProvider = new WindowViewAdListener();
            int next = counterB + 45;
            counterA = next % 128;
        }

        if (directProvider == null) {
            directProvider = new WindowViewAdListener();
        }

        handlers.setupWindowViewHandler(eventJSON, new DualWindowViewAdListener(this, directProvider, taskProvider));
    }

    @Override
    public void clearWindowViewAdHandlers() {
        int step = counterB + 29;
        counterA = step % 128;
        if (step % 2 != 0) {
            // Clears window-view handlers only.
            adHandlers.clearWindowViewHandlers();
        } else {
            adHandlers.clearWindowViewHandlers();
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener provider) {
        int step = counterA + 117;
        counterB = step % 128;
        // The provider is the task listener; wrapViewListener supplies a default direct listener.
        setupViewAdsHandler(eventJSON, provider, (IViewAdListener) null);
        int next = counterA + 1;
        counterB = next % 128;
        if (next % 2 != 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }

    }

    @Override
    public void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener taskProvider, IViewAdListener directProvider) {
        int step = counterA + 15;
        counterB = step % 128;
        // wrapViewListener takes task first, then direct, matching this method's parameter order.
        adHandlers.setupViewHandler(eventJSON, wrapViewListener(taskProvider, directProvider));
        int next = counterB + 93;
        counterA = next % 128;
    }

    @Override
    public void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener provider, ViewFilter filter) {
        int step = counterB + 87;
        counterA = step % 128;
        // The provider is passed as the task listener here, while the deprecated
        // setupViewListeners passes its provider as the direct one.
        setupViewAdsHandler(eventJSON, provider, (IViewAdListener) null, filter);
        int next = counterB + 23;
        counterA = next % 128;
    }

    @Override
    public void setupViewAdsHandler(JSONObject eventJSON, IViewAdListener taskProvider, IViewAdListener directProvider, ViewFilter filter) {
        int step = counterA + 57;
        counterB = step % 128;
        if (step % 2 == 0) {
            // Same wrapping as the unfiltered overload; the filter is handed to the manager
            // unchanged, including null.
            adHandlers.setupFilteredViewHandler(eventJSON, wrapViewListener(taskProvider, directProvider), filter);
        } else {
            adHandlers.setupFilteredViewHandler(eventJSON, wrapViewListener(taskProvider, directProvider), filter);
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void clearViewAdsHandlers() {
        int step = counterA + 57;
        counterB = step % 128;
        if (step % 2 != 0) {
            // Clears view handlers of both kinds, filtered and unfiltered.
            adHandlers.clearViewHandlers();
            int unused = ((Object[]) null).length;
        } else {
            adHandlers.clearViewHandlers();
        }

    }

    @Override
    public JSONObject getCurrentJson() {
        int step = counterA + 85;
        counterB = step % 128;
        // Returns whatever copyJSONObject yields for the stored JSON, including when nothing was
        // ever set and the field is still null.
        JSONObject result = getAgent().copyJSONObject(currentJson);
        int next = counterA + 117;
        counterB = next % 128;
        return result;
    }

    @Override
    public void setCurrentJson(JSONObject eventJSON) {
        int step = counterA + 113;
        counterB = step % 128;
        // Stored through copyJSONObject with the extra true flag, unlike the one-argument form
        // used by the getter and by sendEvent.
        currentJson = getAgent().copyJSONObject(eventJSON, true);
    }

    @Override
    public void sendEvent(String eventId, JSONObject eventJSON) {
        // The payload is passed through copyJSONObject once, and every branch receives that
        // result. The id is then matched against AdKeys constants in order, and the first equal
        // one wins. An unmatched id does nothing, and a null id throws NullPointerException from
        // equals.
        eventJSON = getAgent().copyJSONObject(eventJSON);
        if (eventId.equals(AdKeys.UPDATE_LAST_EVENT_TIME)) {
            // This id ignores the payload entirely and only refreshes the sender's last-event
            // time.
            adEventSender.updateLastEventTime();
        } else if (eventId.equals(AdKeys.AD_DISPLAYED)) {
            int step = counterA + 65;
            counterB = step % 128;
            adEventSender.onAdDisplayed(eventJSON);
            if (step % 2 != 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }
        } else if (eventId.equals(AdKeys.REPORT_AD_EVENT)) {
            int step = counterB + 117;
            counterA = step % 128;
            adEventSender.reportAdEvent(eventJSON);
            if (step % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }
        } else if (eventId.equals(AdKeys.AD_LOADED)) {
            adEventSender.onAdLoaded(eventJSON);
        } else if (eventId.equals(AdKeys.AD_REQUESTED)) {
            int step = counterB + 1;
            counterA = step % 128;
            adEventSender.onAdRequested(eventJSON);
        } else if (eventId.equals(AdKeys.AD_STARTED)) {
            adEventSender.onAdStarted(eventJSON);
        } else if (eventId.equals(AdKeys.AD_COMPLETED)) {
            adEventSender.onAdCompleted(eventJSON);
        } else if (eventId.equals(AdKeys.AD_RESUMED)) {
            adEventSender.onAdResumed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_PAUSED)) {
            adEventSender.onAdPaused(eventJSON);
        } else if (eventId.equals(AdKeys.AD_TIMER_STARTED)) {
            int step = counterB + 61;
            counterA = step % 128;
            adEventSender.onAdTimerStarted(eventJSON);
            if (step % 2 == 0) {
                int unused = ((Object[]) null).length;
            }
        } else if (eventId.equals(AdKeys.AD_REFRESHING)) {
            int step = counterB + 13;
            counterA = step % 128;
            adEventSender.onAdRefreshing(eventJSON);
            if (step % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }
        } else if (eventId.equals(AdKeys.AD_HANDLED)) {
            int step = counterA + 77;
            counterB = step % 128;
            // AD_HANDLED is forwarded to the sender's click handler; there is no separate handled
            // callback.
            adEventSender.onAdClicked(eventJSON);
            if (step % 2 != 0) {
                int unused = 39 / 0;
            }
        } else if (eventId.equals(AdKeys.AD_FAILED)) {
            adEventSender.onAdFailed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_DISMISSED)) {
            adEventSender.onAdDismissed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_IMPRESSION)) {
            adEventSender.onAdImpression(eventJSON);
        } else if (eventId.equals(AdKeys.AD_REWARDED)) {
            adEventSender.onAdRewarded(eventJSON);
        } else if (eventId.equals(AdKeys.AD_TAPPED)) {
            adEventSender.onAdTapped(eventJSON);
        } else if (eventId.equals(AdKeys.AD_PLAYING)) {
            adEventSender.onAdPlaying(eventJSON);
            int step = counterB + 83;
            counterA = step % 128;
            if (step % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }
        } else if (eventId.equals(AdKeys.AD_PLAYED)) {
            adEventSender.onAdPlayed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_SKIPPED)) {
            adEventSender.onAdSkipped(eventJSON);
        } else if (eventId.equals(AdKeys.AD_EXPANDED)) {
            adEventSender.onAdExpanded(eventJSON);
        } else if (eventId.equals(AdKeys.AD_COLLAPSED)) {
            adEventSender.onAdCollapsed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_MUTED)) {
            int step = counterB + 39;
            counterA = step % 128;
            adEventSender.onAdMuted(eventJSON);
        } else if (eventId.equals(AdKeys.AD_UNMUTED)) {
            adEventSender.onAdUnmuted(eventJSON);
        } else if (eventId.equals(AdKeys.AD_READY)) {
            adEventSender.onAdReady(eventJSON);
        } else if (eventId.equals(AdKeys.AD_TIMEOUT)) {
            int step = counterB + 21;
            counterA = step % 128;
            adEventSender.onAdTimeout(eventJSON);
            if (step % 2 == 0) {
                int unused = ((Object[]) null).length;
            }
        } else if (eventId.equals(AdKeys.AD_REFRESHED)) {
            adEventSender.onAdRefreshed(eventJSON);
        } else if (eventId.equals(AdKeys.AD_LEFT_APP)) {
            adEventSender.onAdLeftApp(eventJSON);
        } else if (eventId.equals(AdKeys.AD_FILLED)) {
            int step = counterA + 67;
            counterB = step % 128;
            adEventSender.onAdFilled(eventJSON);
        } else if (eventId.equals(AdKeys.AD_UNFILLED)) {
            // AD_UNFILLED is the last id checked; any id not listed above falls through every
            // branch without effect.
            adEventSender.onAdUnfilled(eventJSON);
        }
    }

    @Override
    public void registerForEvent(String eventId, LocalEvent handler) {
        // The handler is wrapped in LocalEventWrapper with this bridge before storage, while
        // registerForEventOnMainThread stores the handler exactly as given.
        registerForEventOnMainThread(eventId, new LocalEventWrapper(this, handler));
        int step = counterB + 69;
        counterA = step % 128;
    }

    @Override
    public synchronized void registerForEventOnMainThread(String eventId, LocalEvent handler) {
        int step = counterA + 99;
        counterB = step % 128;
        if (step % 2 == 0) {
            // Replaces any handler already stored for the same id, so registering twice keeps only
            // the second handler.
            eventListeners.put(eventId, handler);
        } else {
            eventListeners.put(eventId, handler);
            int unused = ((Object[]) null).length;
        }

        int next = counterB + 41;
        counterA = next % 128;
    }

    /**
     * Synchronized with registration so a concurrent put cannot land between the clear and the
     * removal from ActivityTracker.
     */
    public synchronized void unregisterFromAllEvents() {
        int step = counterA + 21;
        counterB = step % 128;
        eventListeners.clear();
        // After this, ActivityTracker no longer calls the lifecycle methods below; handlers in
        // adHandlers and frame listeners on the agent are left in place.
        ActivityTracker.getInstance().removeListener(this);
        int next = counterB + 93;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = 25 / 0;
        }

    }

    @Override
    public void onCallbackReceived(CallbackSafeRunnable callback) {
        int step = counterB + 107;
        counterA = step % 128;
        // Uses the false mode, so the callback is posted straight to the connector thread.
        onCallbackReceived(callback, false);
        int next = counterA + 91;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void onCallbackReceived(final CallbackSafeRunnable callback, boolean onMainThread) {
        int step = counterA + 35;
        counterB = step % 128;
        try {
            // In both modes the callback finally runs on the connector thread. With onMainThread
            // true it is first posted to the main thread, and only from there to the connector
            // thread, so it waits for the main queue as well.
            if (!onMainThread) {
                postOnConnectorThread(callback);
                return;
            }
            // Any Throwable thrown while posting is caught and the method returns quietly, so a
            // failed post drops the callback with no log or rethrow.
            postOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    postOnConnectorThread(callback);
                }
            });
        } catch (Throwable e) {
            return;
        }

        int next = counterB + 67;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = 11 / 0;
        }
    }

    @Override
    public void runOnMainThread(SafeRunnable runnable) {
        int step = counterA + 125;
        counterB = step % 128;
        // Delegates to ThreadUtils.runOnMainThread; view-changing work such as the listener
        // replacers below goes through here because Android views must be touched on the main
        // thread.
        ThreadUtils.runOnMainThread(runnable);
        int next = counterB + 51;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void postOnMainThread(SafeRunnable runnable) {
        int step = counterB + 75;
        counterA = step % 128;
        // Always enqueues on the main thread through ThreadUtils.post, even when already on it.
        ThreadUtils.post(runnable);
        int next = counterB + 71;
        counterA = next % 128;
    }

    @Override
    @Deprecated
    public void postDeplayedOnMainThread(SafeRunnable runnable, long delayInMillis) {
        int step = counterB + 113;
        counterA = step % 128;
        // Same behaviour as postDelayedOnMainThread; kept under the misspelled name for existing
        // callers.
        ThreadUtils.postDelayed(runnable, delayInMillis);
        int next = counterB + 9;
        counterA = next % 128;
    }

    @Override
    public void postDelayedOnMainThread(SafeRunnable runnable, long delayInMillis) {
        int step = counterA + 77;
        counterB = step % 128;
        // The delay is passed to ThreadUtils unchanged.
        ThreadUtils.postDelayed(runnable, delayInMillis);
        int next = counterA + 57;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 32 / 0;
        }

    }

    @Override
    public void runOnConnectorThread(SafeRunnable runnable) {
        int step = counterA + 43;
        counterB = step % 128;
        // Compares the current thread's Looper with the connector handler's Looper. On the
        // connector thread the runnable runs synchronously before this method returns. From any
        // other thread, including one with no Looper (where myLooper is null), it is posted and
        // runs later.
        if (Looper.myLooper() != getAgent().getConnectorHandler().getLooper()) {
            postOnConnectorThread(runnable);
            int next = counterB + 65;
            counterA = next % 128;
            if (next % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }
        } else {
            int next = counterA + 103;
            counterB = next % 128;
            runnable.run();
        }

    }

    @Override
    public void postOnConnectorThread(SafeRunnable runnable) {
        int step = counterA + 125;
        counterB = step % 128;
        // Always posts, even from the connector thread, so unlike runOnConnectorThread it never
        // runs the runnable inline.
        getAgent().getConnectorHandler().post(runnable);
        int next = counterA + 1;
        counterB = next % 128;
    }

    @Override
    public void postDelayedOnConnectorThread(SafeRunnable runnable, long delayInMillis) {
        int step = counterA + 65;
        counterB = step % 128;
        if (step % 2 != 0) {
            // The delay is handed to the connector Handler's postDelayed as given.
            getAgent().getConnectorHandler().postDelayed(runnable, delayInMillis);
            int unused = 87 / 0;
        } else {
            getAgent().getConnectorHandler().postDelayed(runnable, delayInMillis);
        }

    }

    @Override
    public String getWebViewJs() {
        int step = counterB + 51;
        counterA = step % 128;
        // Fetched from the connector on each call.
        String result = getConnector().getWebViewJs();
        int next = counterB + 5;
        counterA = next % 128;
        return result;
    }

    @Override
    public void callUtilsJsFunction(JsCallback callback, String functionName, Object... parameters) {
        // The caller's callback is wrapped in a new JsCallback that forwards messageReceived
        // unchanged, so the connector only ever sees the wrapper instance.
        getConnector().callUtilsJsFunction(new JsCallback() {
            public void messageReceived(JSONObject content) {
                callback.messageReceived(content);
            }
        }, functionName, parameters);
        int step = counterB + 33;
        counterA = step % 128;
        if (step % 2 == 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public JSONObject getRemoteConfig() {
        int step = counterA + 47;
        counterB = step % 128;
        // Read from the connector on every call; each config accessor below calls it twice, once
        // for has and once for the lookup, so both reads see the connector's current config.
        JSONObject result = getConnector().getRemoteConfig();
        int next = counterB + 105;
        counterA = next % 128;
        return result;
    }

    @Override
    public JSONObject getConfigRegexJson() {
        int step = counterA + 101;
        counterB = step % 128;
        // A missing section yields a fresh empty object. If the key exists but holds something
        // other than a JSON object, optJSONObject returns null instead.
        if (getRemoteConfig().has(REMOTE_CONF_REGEX_KEY)) {
            int next = counterA + 61;
            counterB = next % 128;
            JSONObject result = getRemoteConfig().optJSONObject(REMOTE_CONF_REGEX_KEY);
            int last = counterA + 63;
            counterB = last % 128;
            return result;
        } else {
            return new JSONObject();
        }
    }

    @Override
    public JSONArray getConfigRegexArray(String key) {
        int step = counterB + 105;
        counterA = step % 128;
        // Missing keys give an empty array; a present key whose value is not an array gives null
        // from optJSONArray.
        if (getConfigRegexJson().has(key)) {
            JSONArray result = getConfigRegexJson().optJSONArray(key);
            int next = counterB + 61;
            counterA = next % 128;
            if (next % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }

            return result;
        } else {
            return new JSONArray();
        }
    }

    @Override
    public JSONObject getConfigQueryParamsJson() {
        int step = counterA + 103;
        counterB = step % 128;
        // Same pattern for the query-parameter section: absent gives an empty object, non-object
        // gives null.
        if (!getRemoteConfig().has(REMOTE_CONF_QUERY_PARAMS_KEY)) {
            return new JSONObject();
        } else {
            int next = counterB + 55;
            counterA = next % 128;
            return getRemoteConfig().optJSONObject(REMOTE_CONF_QUERY_PARAMS_KEY);
        }
    }

    @Override
    public JSONArray getConfigQueryParamArray(String key) {
        // Looks the key up inside the query-parameter section; absent returns an empty array.
        if (getConfigQueryParamsJson().has(key)) {
            int step = counterB + 11;
            counterA = step % 128;
            JSONArray result;
            if (step % 2 == 0) {
                result = getConfigQueryParamsJson().optJSONArray(key);
                int unused = ((Object[]) null).length;
            } else {
                result = getConfigQueryParamsJson().optJSONArray(key);
            }

            int next = counterB + 47;
            counterA = next % 128;
            if (next % 2 == 0) {
                int unused = ((Object[]) null).length;
            }

            return result;
        } else {
            return new JSONArray();
        }
    }

    @Override
    public JSONObject getConfigKeysJson() {
        // The keys section is fetched twice when present, once for has and once for optJSONObject.
        if (getRemoteConfig().has(REMOTE_CONF_KEY_KEYS)) {
            int step = counterB + 25;
            counterA = step % 128;
            JSONObject result;
            if (step % 2 == 0) {
                result = getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS);
                int unused = 60 / 0;
            } else {
                result = getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS);
            }

            return result;
        } else {
            JSONObject result = new JSONObject();
            int step = counterB + 43;
            counterA = step % 128;
            if (step % 2 == 0) {
                ((AbstractAdsBridge) null).superHashCode();
            }

            return result;
        }
    }

    @Override
    public JSONArray getConfigKeyArray(String key) {
        // Calls getConfigKeysJson twice, so the remote config is read four times for a present
        // key.
        if (getConfigKeysJson().has(key)) {
            int step = counterA + 57;
            counterB = step % 128;
            JSONArray result = getConfigKeysJson().optJSONArray(key);
            int next = counterA + 65;
            counterB = next % 128;
            return result;
        } else {
            return new JSONArray();
        }
    }

    @Override
    public String getFirstValueForArrayKey(JSONObject jDict, String configKey) {
        String result;
        int step = counterB + 65;
        counterA = step % 128;
        if (step % 2 == 0) {
            // The agent picks the first name from the configured key list for configKey that it
            // finds in jDict. optString then returns that entry's string, or an empty string when
            // jDict has no such mapping.
            result = jDict.optString(getAgent().getFirstKey(jDict, getConfigKeyArray(configKey)));
            ((AbstractAdsBridge) null).superHashCode();
        } else {
            result = jDict.optString(getAgent().getFirstKey(jDict, getConfigKeyArray(configKey)));
        }

        int next = counterB + 45;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = ((Object[]) null).length;
        }
        return result;
    }

    @Override
    public String getFirstMatchForRegexArrayKey(String originalUrl, String configKey) {
        int step = counterA + 111;
        counterB = step % 128;
        // The regex list comes from getConfigRegexArray, so an unknown configKey gives the agent
        // an empty array rather than null.
        String result = getAgent().getFirstRegexMatch(originalUrl, getConfigRegexArray(configKey));
        int next = counterB + 71;
        counterA = next % 128;
        return result;
    }

    @Override
    public boolean matchesOneFromRegexJson(String str, String key) {
        int step = counterA + 13;
        counterB = step % 128;
        boolean result;
        if (step % 2 == 0) {
            // Unlike getConfigRegexArray there is no has check, so a missing key passes null from
            // optJSONArray to matchesOne.
            result = getAgent().matchesOne(str, getConfigRegexJson().optJSONArray(key));
        } else {
            result = getAgent().matchesOne(str, getConfigRegexJson().optJSONArray(key));
            int unused = ((Object[]) null).length;
        }

        int next = counterB + 59;
        counterA = next % 128;
        return result;
    }

    @Override
    public String getFirstQueryParamForArrayKey(String originalUrl, String configKey) {
        int step = counterA + 75;
        counterB = step % 128;
        String result;
        if (step % 2 != 0) {
            // The parameter names come from the query-parameter section for configKey; an unknown
            // key gives the agent an empty array.
            result = getAgent().getFirstQueryParam(originalUrl, getConfigQueryParamArray(configKey));
            ((AbstractAdsBridge) null).superHashCode();
        } else {
            result = getAgent().getFirstQueryParam(originalUrl, getConfigQueryParamArray(configKey));
        }

        return result;
    }

    @Override
    public void replaceOnClickListener(View view, View.OnClickListener onClickListener) {
        // The replacement runs through runOnMainThread, so from the main thread it happens before
        // this method returns; elsewhere it happens later.
        runOnMainThread(new ClickListenerReplacer(this, view, onClickListener));
        int step = counterB + 39;
        counterA = step % 128;
        if (step % 2 == 0) {
            int unused = 11 / 0;
        }

    }

    @Override
    public void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener) {
        // Same main-thread routing as the click replacer, for touch listeners.
        runOnMainThread(new TouchListenerReplacer(this, view, onTouchListener));
        int step = counterB + 69;
        counterA = step % 128;
    }

    @Override
    @Deprecated
    public void replaceOnMediaCompletionListener(View videoView, MediaPlayer.OnCompletionListener onCompletionListener) {
        // View-based variant: the replacer receives the view rather than a MediaPlayer.
        runOnMainThread(new ViewCompletionListenerReplacer(this, videoView, onCompletionListener));
        int step = counterB + 23;
        counterA = step % 128;
        if (step % 2 == 0) {
            int unused = 74 / 0;
        }

    }

    @Override
    public void replaceOnMediaCompletionListener(MediaPlayer videoView, MediaPlayer.OnCompletionListener onCompletionListener) {
        // MediaPlayer-based variant of the completion listener replacement, also applied on the
        // main thread.
        runOnMainThread(new CompletionListenerReplacer(this, videoView, onCompletionListener));
        int step = counterB + 119;
        counterA = step % 128;
    }

    @Override
    @Deprecated
    public void replaceOnMediaPreparedListener(View videoView, MediaPlayer.OnPreparedListener onPreparedListener) {
        // View-based prepared-listener replacement routed through runOnMainThread.
        runOnMainThread(new ViewPreparedListenerReplacer(this, videoView, onPreparedListener));
        int step = counterA + 47;
        counterB = step % 128;
    }

    @Override
    public void replaceOnMediaPreparedListener(MediaPlayer videoView, MediaPlayer.OnPreparedListener onPreparedListener) {
        // MediaPlayer-based prepared-listener replacement routed through runOnMainThread.
        runOnMainThread(new PreparedListenerReplacer(this, videoView, onPreparedListener));
        int step = counterA + 113;
        counterB = step % 128;
        if (step % 2 != 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void replaceOnMediaInfoListener(MediaPlayer videoView, MediaPlayer.OnInfoListener onInfoListener) {
        // Info-listener replacement exists only in the MediaPlayer form.
        runOnMainThread(new InfoListenerReplacer(this, videoView, onInfoListener));
        int step = counterB + 3;
        counterA = step % 128;
        if (step % 2 == 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }

    }

    @Override
    public MediaPlayer getMediaPlayer(VideoView videoView) {
        int step = counterB + 71;
        counterA = step % 128;
        // The agent does the lookup of the player behind the VideoView.
        MediaPlayer result = getAgent().getMediaPlayer(videoView);
        int next = counterA + 41;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 48 / 0;
        }

        return result;
    }

    @Override
    public <T> T getObject(Class expectedClass, FieldDefinition definition) {
        int step = counterB + 59;
        counterA = step % 128;
        // The overloads chain down to the four-argument form: this one adds a null default; the
        // next adds a null holder.
        Object result = getObject(expectedClass, definition, (Object) null);
        int next = counterA + 75;
        counterB = next % 128;
        if (next % 2 != 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }

        return (T) result;
    }

    @Override
    public <T> T getObject(Class expectedClass, FieldDefinition definition, T defaultValue) {
        int step = counterA + 35;
        counterB = step % 128;
        // Passes a null holder and keeps the caller's default, which the four-argument form
        // returns if the lookup throws.
        Object result = getObject(expectedClass, (Object) null, definition, defaultValue);
        int next = counterA + 7;
        counterB = next % 128;
        return (T) result;
    }

    @Override
    public <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition) {
        int step = counterB + 63;
        counterA = step % 128;
        // Supplies a null default for lookups on an explicit holder.
        Object result = getObject(expectedClass, holder, definition, null);
        int next = counterA + 83;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = ((Object[]) null).length;
        }

        return (T) result;
    }

    @Override
    public <T> T getObject(Class expectedClass, Object holder, FieldDefinition definition, T defaultValue) {
        int step = counterA + 5;
        counterB = step % 128;
        Object result;
        try {
            // Any Exception from the agent is reported through sendErrorForIntegration, with the
            // definition's type, the expected class and the connector's display name, and then the
            // default is returned. Errors that are not Exceptions propagate.
            result = getAgent().getObject(expectedClass, holder, definition, defaultValue);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decrypt(107, false, 34, 29, "").intern(),
                    new StringBuilder()
                            .append(decrypt(107, true, 14, 6, "").intern())
                            .append(definition.getTypeToFind())
                            .append(decrypt(101, true, 11, 4, "").intern())
                            .append(expectedClass)
                            .append(decrypt(106, true, 6, 5, "").intern())
                            .toString(),
                    getConnector().getConnectorDisplayName(), e);
            return defaultValue;
        }

        int next = counterA + 89;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = ((Object[]) null).length;
        }

        return (T) result;
    }

    // Wraps the listeners: the direct one is called at once, the task one on the connector thread.
    private IViewAdListener wrapViewListener(IViewAdListener taskListener, IViewAdListener directListener) {
        // Missing listeners become empty ViewAdListener defaults, so the wrapper never calls
        // through null.
        if (taskListener == null) {
            taskListener = new ViewAdListener();
        }

        if (directListener == null) {
            directListener = new ViewAdListener();
            int step = counterA + 69;
            counterB = step % 128;
        }

        final IViewAdListener direct = directListener;
        final IViewAdListener task = taskListener;
        // Every callback casts the view and activity, and calls the direct listener synchronously
        // on the caller's thread. It then passes the task listener to runOnConnectorThread inside
        // a matching Runnable. The direct listener therefore always runs first, and the task runs
        // inline only when the caller is already on the connector thread.
        IViewAdListener wrapper = new IViewAdListener() {
            @Override
            public final void onAdDisplayedExtra(JSONObject eventData, Object viewObject, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onAdDisplayedExtra(eventData, view, activity);
                // A fresh marker object is created per event and handed to the runnable along with
                // the task listener and the event arguments.
                AdDisplayedExtraTask<Object, Object> adDisplayedExtraTask = new AdDisplayedExtraTask<>((byte) 0);
                runOnConnectorThread(new AdDisplayedExtraRunnable(adDisplayedExtraTask, task, eventData, view, activity));
            }

            @Override
            public final void onAdDisplayed(JSONObject eventData, Object viewObject, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onAdDisplayed(eventData, view, activity);
                AdDisplayedTask<Object, Object> adDisplayedTask = new AdDisplayedTask<>((byte) 0);
                runOnConnectorThread(new AdDisplayedRunnable(adDisplayedTask, task, eventData, view, activity));
            }

            @Override
            public final void onAdClosed(JSONObject eventData, Object viewObject, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onAdClosed(eventData, view, activity);
                AdClosedTask<Object, Object> adClosedTask = new AdClosedTask<>((byte) 0);
                runOnConnectorThread(new AdClosedRunnable(adClosedTask, task, eventData, view, activity));
            }

            @Override
            public final void onCustomEvent(JSONObject eventData, Object viewObject, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onCustomEvent(eventData, view, activity);
                CustomEventTask<Object, Object> customEventTask = new CustomEventTask<>((byte) 0);
                runOnConnectorThread(new CustomEventRunnable(customEventTask, task, eventData, view, activity));
            }

            @Override
            public final void onViewAttached(JSONObject eventData, Object viewObject, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onViewAttached(eventData, view, activity);
                ViewAttachedTask<Object, Object> viewAttachedTask = new ViewAttachedTask<>((byte) 0);
                runOnConnectorThread(new ViewAttachedRunnable(viewAttachedTask, task, eventData, view, activity));
            }

            @Override
            public final void onAdClicked(JSONObject eventData, Object viewObject, Object extra, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                // The click callbacks carry one extra object, passed unchanged to both the direct
                // listener and the queued task.
                direct.onAdClicked(eventData, view, extra, activity);
                AdClickedTask<Object, Object> adClickedTask = new AdClickedTask<>((byte) 0);
                runOnConnectorThread(new AdClickedRunnable(adClickedTask, task, eventData, view, extra, activity));
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject eventData, Object viewObject, Object extra, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                direct.onWebChromeClientEvent(eventData, view, extra, activity);
                WebChromeClientTask<Object, Object> webChromeClientTask = new WebChromeClientTask<>((byte) 0);
                runOnConnectorThread(new WebChromeClientRunnable(webChromeClientTask, task, eventData, view, extra, activity));
            }

            @Override
            public final void onAdClickedFromJs(JSONObject eventData, Object viewObject, Object extra, Object holder) {
                View view = (View) viewObject;
                Activity activity = (Activity) holder;
                // JS clicks keep their own callback on both listeners, unlike the deprecated
                // listeners, which route them to the click event id.
                direct.onAdClickedFromJs(eventData, view, extra, activity);
                AdClickedFromJsTask<Object, Object> adClickedFromJsTask = new AdClickedFromJsTask<>((byte) 0);
                runOnConnectorThread(new AdClickedFromJsRunnable(adClickedFromJsTask, task, eventData, view, extra, activity));
            }
        };
        int next = counterA + 35;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 55 / 0;
        }
        return wrapper;
    }

    /**
     * Looks the handler up by the plain event id. With no handler the method returns; otherwise
     * the handler receives an empty JSONObject, the activity and the Bundle, which is null except
     * for the create and save-state callbacks.
     */
    private void dispatchActivityEvent(String eventId, Activity activity, Bundle extras) {
        int step = counterA + 121;
        counterB = step % 128;
        LocalEvent eventListener;
        if (step % 2 != 0) {
            eventListener = eventListeners.get(eventId);
            ((AbstractAdsBridge) null).superHashCode();
            if (eventListener == null) {
                int next = counterB + 27;
                counterA = next % 128;
                return;
            }
        } else {
            eventListener = eventListeners.get(eventId);
            if (eventListener == null) {
                int next = counterB + 27;
                counterA = next % 128;
                return;
            }
        }

        eventListener.onEvent(new JSONObject(), activity, extras);
        int next = counterB + 27;
        counterA = next % 128;
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
        int step = counterB + 89;
        counterA = step % 128;
        if (step % 2 == 0) {
            dispatchActivityEvent(EVENT_APP_TO_BACKGROUND, activity, (Bundle) null);
            int unused = 30 / 0;
        } else {
            dispatchActivityEvent(EVENT_APP_TO_BACKGROUND, activity, (Bundle) null);
        }

        int next = counterB + 109;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        int step = counterB + 83;
        counterA = step % 128;
        // Foreground and background events carry no Bundle.
        dispatchActivityEvent(EVENT_APP_TO_FOREGROUND, activity, (Bundle) null);
        int next = counterA + 119;
        counterB = next % 128;
        if (next % 2 != 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int step = counterB + 71;
        counterA = step % 128;
        // The saved-state Bundle from creation is passed through to the handler.
        dispatchActivityEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState);
        int next = counterA + 29;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 51 / 0;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        int step = counterA + 89;
        counterB = step % 128;
        dispatchActivityEvent(EVENT_ACTIVITY_STARTED, activity, (Bundle) null);
        int next = counterB + 23;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = ((Object[]) null).length;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        int step = counterA + 95;
        counterB = step % 128;
        if (step % 2 != 0) {
            // Resume dispatches under EVENT_ACTIVITY_RESUMED, a different id from
            // EVENT_ACT_RESUMED used by the activity-handler adapter.
            dispatchActivityEvent(EVENT_ACTIVITY_RESUMED, activity, (Bundle) null);
            int unused = 67 / 0;
        } else {
            dispatchActivityEvent(EVENT_ACTIVITY_RESUMED, activity, (Bundle) null);
        }

        int next = counterA + 51;
        counterB = next % 128;
        if (next % 2 != 0) {
            int unused = 51 / 0;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        int step = counterA + 15;
        counterB = step % 128;
        if (step % 2 == 0) {
            // Pause dispatches under EVENT_ACTIVITY_PAUSED.
            dispatchActivityEvent(EVENT_ACTIVITY_PAUSED, activity, (Bundle) null);
        } else {
            dispatchActivityEvent(EVENT_ACTIVITY_PAUSED, activity, (Bundle) null);
            ((AbstractAdsBridge) null).superHashCode();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        int step = counterB + 91;
        counterA = step % 128;
        // Stop passes no Bundle.
        dispatchActivityEvent(EVENT_ACTIVITY_STOPPED, activity, (Bundle) null);
        int next = counterB + 91;
        counterA = next % 128;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int step = counterA + 55;
        counterB = step % 128;
        // The outState Bundle is passed through so a handler can write into it before the activity
        // saves.
        dispatchActivityEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState);
        int next = counterB + 19;
        counterA = next % 128;
        if (next % 2 == 0) {
            ((AbstractAdsBridge) null).superHashCode();
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int step = counterA + 7;
        counterB = step % 128;
        // Destroy is the last lifecycle dispatch; the bridge stays registered with ActivityTracker
        // until unregisterFromAllEvents.
        dispatchActivityEvent(EVENT_ACTIVITY_DESTROYED, activity, (Bundle) null);
        int next = counterA + 121;
        counterB = next % 128;
    }

    /**
     * Builds the lifecycle payload: connector name, connector version and full SDK version, plus
     * the activity's fully qualified class name from getClass().getName().
     */
    final JSONObject buildActivityJson(Activity activity) {
        JSONObject data = new JSONObject();

        try {
            data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            data.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            data.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
            data.put(decrypt(111, false, 7, 4, "").intern(),
                    activity.getClass().getName());
        } catch (JSONException e) {
            // On JSONException the error is logged and the object is still returned, keeping
            // whatever keys were put before the failing one.
            LogUtils.LogError(decrypt(107, false, 34, 29,
                    "")
                    .intern(),
                    decrypt(108, false, 30, 26,
                    "")
                    .intern());
        }

        int step = counterB + 25;
        counterA = step % 128;
        if (step % 2 == 0) {
            int unused = ((Object[]) null).length;
        }

        return data;
    }

    // Looks up the listener registered for the event and the listener key and hands it the view and one extra.
    static void dispatchAdEvent(AbstractAdsBridge bridge, String eventName, String listenerKey, JSONObject object,
            View view, Object extra) {
        // The handler key is the event name, a fixed separator and the listener key joined in that
        // order. An empty listener key leaves the name and separator alone.
        LocalEvent event = bridge.eventListeners.get(new StringBuilder().append(eventName)
                .append(decrypt(70, true, 1, 1, "").intern())
                .append(listenerKey).toString());
        // With no handler for that composite key the event is dropped silently.
        if (event != null) {
            int step = counterA + 41;
            counterB = step % 128;
            Object[] args;
            if (step % 2 != 0) {
                args = new Object[2];
                args[0] = view;
                args[1] = extra;
            } else {
                // Both branches hand the handler the same two values, view first and extra second.
                args = new Object[]{view, extra};
            }
            event.onEvent(object, args);
        }
        int next = counterB + 101;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = 65 / 0;
        }
    }

    // Same as dispatchAdEvent, with two extras.
    static void dispatchAdEventWithExtra(AbstractAdsBridge bridge, String eventName, String listenerKey,
            JSONObject object, View view, Object extra, Object secondExtra) {
        // Uses the same composite key as dispatchAdEvent, so a handler registered for an event
        // name and key receives both the plain and the extra-carrying forms.
        LocalEvent event = bridge.eventListeners.get(new StringBuilder().append(eventName)
                .append(decrypt(70, true, 1, 1, "").intern())
                .append(listenerKey).toString());
        if (event != null) {
            int step = counterA + 69;
            counterB = step % 128;
            // The handler receives the payload followed by view, extra and second extra in that
            // order.
            event.onEvent(object, view, extra, secondExtra);
        }
        int next = counterB + 53;
        counterA = next % 128;
        if (next % 2 == 0) {
            int unused = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string constant: shift each char, rotate, optionally reverse.
    static String decrypt(int cnt0, boolean bln, int cnt1, int cnt2, String str) {
        // Reads the first cnt1 characters of str, so cnt1 is both the number of input characters
        // used and the output length.
        char[] c = str != null ? str.toCharArray() : null;
        char[] shifted = new char[cnt1];
        for (int k = 0; k < cnt1; k++) {
            // Each character is shifted by cnt0 and then reduced by decryptKey, wrapping within
            // the 16-bit char range.
            shifted[k] = (char) (c[k] + cnt0);
            shifted[k] -= decryptKey;
        }

        // When cnt2 is positive the array is rotated left by cnt2. With cnt1 = 4 and cnt2 = 1,
        // [a,b,c,d] becomes [b,c,d,a]: the copy's first cnt2 entries go to the end and the rest
        // move to the front.
        if (cnt2 > 0) {
            int step = counterB + 55;
            counterA = step % 128;
            char[] d = new char[cnt1];
            System.arraycopy(shifted, 0, d, 0, cnt1);
            int cnt0x = cnt1 - cnt2;
            System.arraycopy(d, 0, shifted, cnt0x, cnt2);
            System.arraycopy(d, cnt2, shifted, 0, cnt0x);
        }

        char[] t;
        // When bln is true the rotated array is reversed, so [b,c,d,a] becomes [a,d,c,b];
        // otherwise the rotated array is used as is.
        if (bln) {
            t = new char[cnt1];

            for (int k = 0; k < cnt1; ++k) {
                t[k] = shifted[cnt1 - k - 1];
            }

            int step = counterB + 51;
            counterA = step % 128;
        } else {
            t = shifted;
        }

        return new String(t);
    }

    /**
     * Empty generic marker classes, one per wrapped view callback, each created only in
     * wrapViewListener and passed to the matching Runnable. Being inner classes, each instance
     * refers to its enclosing bridge.
     */
    final class AdClickedFromJsTask<K, T> {
        private AdClickedFromJsTask() {
        }

        /**
         * The byte parameter is ignored; this constructor only forwards to the private no-argument
         * one.
         */
        AdClickedFromJsTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the view-attached task.
     */
    final class ViewAttachedTask<K, T> {
        private ViewAttachedTask() {
        }

        ViewAttachedTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the click task.
     */
    final class AdClickedTask<K, T> {
        private AdClickedTask() {
        }

        AdClickedTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the ad-closed task.
     */
    final class AdClosedTask<K, T> {
        private AdClosedTask() {
        }

        AdClosedTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the displayed-extra task.
     */
    final class AdDisplayedExtraTask<K, T> {
        private AdDisplayedExtraTask() {
        }

        AdDisplayedExtraTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the displayed task.
     */
    final class AdDisplayedTask<K, T> {
        private AdDisplayedTask() {
        }

        AdDisplayedTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the web chrome client task.
     */
    final class WebChromeClientTask<K, T> {
        private WebChromeClientTask() {
        }

        WebChromeClientTask(byte unused) {
            this();
        }
    }

    /**
     * Marker passed with the custom-event task.
     */
    final class CustomEventTask<K, T> {
        private CustomEventTask() {
        }

        CustomEventTask(byte unused) {
            this();
        }
    }

    /**
     * Returns the hashCode inherited through LocalEventConsts, bypassing any override a subclass
     * of this bridge may define.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
