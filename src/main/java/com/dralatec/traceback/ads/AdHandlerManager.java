/*
 * Keeps three lists of handlers, each built from a JSON config and a listener: activity handlers
 * registered with ActivityTracker, window handlers registered with RootViewDispatcher, and view
 * handlers that rescan the resumed activity's view tree on every global layout. A match leads to
 * Handler.displayed, which creates one Tracker per view, attaches the WebViews found beneath it
 * and reports onAdDisplayed; Handler.closed removes that Tracker, reports onAdClosed and releases
 * it. Setup and clear methods are synchronized on the manager, and each clear unregisters its
 * handlers before releasing their trackers.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the activities, windows and views whose class the JSON of a handler names. When one
 * shows, its WebViews get the handler's script and are tracked, and the handler's listener is told
 * that the ad was displayed; when it goes, that the ad was closed. The listener also hears the
 * clicks and messages of the tracked WebViews.
 */
final class AdHandlerManager {
    // The class name of the activities, windows or views to watch.
    static final String KEY_NAME = "name";
    // The script that their WebViews get, and whether they get it.
    static final String KEY_SCRIPT = "script";
    /**
     * Read with optBoolean defaulting to true, so tracking stays on unless the JSON sets it to
     * false.
     */
    static final String KEY_TRACKING = "tracking";
    // The URL prefixes whose loading counts as a click; any, when there are none.
    static final String KEY_PREFIXES = "prefixes";

    /**
     * Only ever appended to; eventData reads just the last entry's session id.
     */
    private final List<SessionToken> adapters = new ArrayList<SessionToken>();
    /**
     * Each list owns its handlers until the matching clear method unregisters and releases them.
     */
    private final List<ActivityHandler> activityHandlers = new ArrayList<ActivityHandler>();
    private final List<WindowViewHandler> windowViewHandlers = new ArrayList<WindowViewHandler>();
    private final List<ViewHandler> viewHandlers = new ArrayList<ViewHandler>();

    // The sessions whose ads the handlers report: their events carry the last one's id.
    synchronized void addAdapter(SessionToken adapter) {
        adapters.add(adapter);
    }

    /**
     * Only registers with ActivityTracker; an activity already resumed is not replayed here,
     * unlike setupFilteredViewHandler.
     */
    synchronized void setupActivityHandler(JSONObject json, IActivityAdListener listener, ActivityCallbacksAdapter callbacks) {
        ActivityHandler handler = new ActivityHandler(json, listener, callbacks);
        activityHandlers.add(handler);
        ActivityTracker.getInstance().addListener(handler);
    }

    synchronized void clearActivityHandlers() {
        // Unregistering first means no lifecycle callback reaches a handler whose trackers are
        // being released.
        for (ActivityHandler handler : activityHandlers) {
            ActivityTracker.getInstance().removeListener(handler);
            handler.release();
        }
        activityHandlers.clear();
    }

    synchronized void setupWindowViewHandler(JSONObject json, IWindowViewAdListener listener) {
        WindowViewHandler handler = new WindowViewHandler(json, listener);
        windowViewHandlers.add(handler);
        // Receives onViewAdded and onViewRemoved for windows' root views from now on.
        RootViewDispatcher.getInstance().addCallback(handler);
    }

    synchronized void clearWindowViewHandlers() {
        for (WindowViewHandler handler : windowViewHandlers) {
            RootViewDispatcher.getInstance().removeCallback(handler);
            handler.release();
        }
        windowViewHandlers.clear();
    }

    synchronized void setupViewHandler(JSONObject json, IViewAdListener listener) {
        // Same as the filtered form with a null filter, so every class-name match is watched.
        setupFilteredViewHandler(json, listener, null);
    }

    synchronized void setupFilteredViewHandler(JSONObject json, IViewAdListener listener, ViewFilter filter) {
        final ViewHandler handler = new ViewHandler(json, listener, filter);
        viewHandlers.add(handler);
        ActivityTracker.getInstance().addListener(handler);
        // The activity in front may have resumed before this handler was added, so it is scanned
        // now rather than at its next resume.
        final Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            // Posted to the main thread because scanning walks the view hierarchy and adds a
            // ViewTreeObserver listener.
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    handler.onActivityResumed(activity);
                }
            });
        }
    }

    synchronized void clearViewHandlers() {
        for (ViewHandler handler : viewHandlers) {
            ActivityTracker.getInstance().removeListener(handler);
            handler.release();
        }
        viewHandlers.clear();
    }

    // The data of a handler's event: its time, the ad's id, and the session of the ads.
    private synchronized JSONObject eventData(Tracker tracker) {
        // Example: with sessions A then B added, the data is {timestamp, ad_id, B's session id};
        // with none added, the session key is left out.
        JSONObject data = new JSONObject();
        try {
            data.put(AdKeys.TIMESTAMP, System.currentTimeMillis());
            data.put(AdKeys.AD_ID, tracker.adId);
            if (!adapters.isEmpty()) {
                data.put(EventKeys.SESSION_ID, adapters.get(adapters.size() - 1).getSessionId());
            }
        } catch (JSONException e) {
            // The JSONException is logged and whatever keys were already put are still returned.
            ErrorLogger.logError(AdHandlerManager.class.getSimpleName(), "event data", e, false);
        }
        return data;
    }

    /**
     * Depth-first walk that appends to and returns the caller's list. WebView is itself a
     * ViewGroup, so testing it first stops the walk from descending into a WebView's own children.
     */
    static List<WebView> findWebViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWebViews(group.getChildAt(i), found);
            }
        }
        return found;
    }

    // Tracks the WebViews of one watched ad, and hands their events to the listener with the ad's holder.
    static final class Tracker extends WebViewAdTracker<Object> {
        private final Object holder;
        final String adId;

        Tracker(JSONObject json, IActivityAdListener listener, Object holder) {
            this.holder = holder;
            // Identity hash of the holder as a decimal string, so the same activity or view gets
            // the same id for as long as it lives.
            this.adId = String.valueOf(System.identityHashCode(holder));
            setListener(listener);
            // A config without a script passes null; missing prefixes give an empty list, which
            // counts every loaded URL as a click.
            setup(adId, json.optString(KEY_SCRIPT, null),
                    JsonUtils.getStringList(json, KEY_PREFIXES, new ArrayList<String>()),
                    json.optBoolean(KEY_TRACKING, true), true, true);
        }

        @Override
        Object resolveAd(WebView webView) {
            return holder;
        }
    }

    // What the three kinds of handler share: the JSON that names what they watch, and the trackers
    // of what they found.
    private class Handler {
        /**
         * Handler is an inner class so displayed and closed can build event data with the
         * manager's eventData, which locks the manager.
         */
        final JSONObject json;
        final IActivityAdListener listener;
        /**
         * One Tracker per watched view, the view being the key; keys are held weakly.
         */
        final Map<View, Tracker> trackers = new WeakHashMap<View, Tracker>();

        Handler(JSONObject json, IActivityAdListener listener) {
            this.json = json;
            this.listener = listener;
        }

        boolean matches(Object object) {
            // Compares getName exactly, so a subclass of the named class does not match, and a
            // nested class must be named in the form com.example.Outer$Inner.
            return object.getClass().getName().equals(json.optString(KEY_NAME));
        }

        // Tracks the WebViews in the view, and tells the listener that the ad the view shows in the
        // holder was displayed.
        void displayed(View view, Object holder) {
            // Repeated resumes or layouts of the same view report it displayed only once until it
            // is closed.
            if (trackers.containsKey(view)) {
                return;
            }
            Tracker tracker = new Tracker(json, listener, holder);
            trackers.put(view, tracker);
            // Only the WebViews under the view at this moment are attached; ones added later are
            // not picked up by this tracker.
            tracker.attachWebViews(findWebViews(view, new ArrayList<WebView>()));
            // The view reported is the tracker's WebView, not the container that matched.
            listener.onAdDisplayed(eventData(tracker), tracker.getWebView(), holder);
        }

        void closed(View view, Object holder) {
            // remove returns null for a view never displayed or already closed, so a second close
            // does nothing.
            Tracker tracker = trackers.remove(view);
            if (tracker != null) {
                listener.onAdClosed(eventData(tracker), tracker.getWebView(), holder);
                tracker.release();
            }
        }

        void release() {
            // Releases every tracker without telling the listener onAdClosed.
            for (Tracker tracker : trackers.values()) {
                tracker.release();
            }
            trackers.clear();
        }
    }

    private final class ActivityHandler extends ActivityCallbacksAdapter {
        private final Handler handler;
        private final ActivityCallbacksAdapter callbacks;

        ActivityHandler(JSONObject json, IActivityAdListener listener, ActivityCallbacksAdapter callbacks) {
            this.handler = new Handler(json, listener);
            this.callbacks = callbacks;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only matching activities reach the app's callbacks, which hear the resume before the
            // display is reported.
            if (handler.matches(activity)) {
                callbacks.onActivityResumed(activity);
                // The decor view is the key, so one activity gets one tracker however often it
                // resumes.
                handler.displayed(activity.getWindow().getDecorView(), activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A pause is only forwarded; the ad stays tracked until the activity is destroyed.
            if (handler.matches(activity)) {
                callbacks.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // No match check is needed: closed does nothing for a decor view that was never
            // displayed.
            handler.closed(activity.getWindow().getDecorView(), activity);
        }

        void release() {
            handler.release();
        }
    }

    /**
     * Extends Handler directly and is registered with RootViewDispatcher, which passes each added
     * or removed root view.
     */
    private final class WindowViewHandler extends Handler implements TouchCallback {
        WindowViewHandler(JSONObject json, IWindowViewAdListener listener) {
            super(json, listener);
        }

        @Override
        public void onViewAdded(View view) {
            if (matches(view)) {
                // The view is both key and holder, so its ad id is the view's own identity hash.
                displayed(view, view);
            }
        }

        @Override
        public void onViewRemoved(View view) {
            // Closes only views this handler displayed; others miss in the trackers map.
            closed(view, view);
        }
    }

    private final class ViewHandler extends ActivityCallbacksAdapter {
        private final Handler handler;
        private final ViewFilter filter;
        /**
         * One layout listener per decor view, so resuming the same activity again does not stack
         * listeners.
         */
        private final Map<View, ViewTreeObserver.OnGlobalLayoutListener> observed =
                new WeakHashMap<View, ViewTreeObserver.OnGlobalLayoutListener>();

        ViewHandler(JSONObject json, IViewAdListener listener, ViewFilter filter) {
            this.handler = new Handler(json, listener);
            this.filter = filter;
        }

        // Looks for the views again each time the activity's views are laid out.
        @Override
        public void onActivityResumed(final Activity activity) {
            final View root = activity.getWindow().getDecorView();
            // Scans at once, so views already laid out are found without waiting for the next
            // layout pass.
            scan(root, activity);
            if (observed.containsKey(root)) {
                return;
            }
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (activity.isDestroyed()) {
                        // Once the activity is destroyed the listener removes itself so later
                        // layouts no longer scan its tree.
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scan(root, activity);
                    }
                }
            };
            observed.put(root, layoutListener);
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        private void scan(View view, final Activity activity) {
            // A view is taken only if its class matches, the filter accepts it and it is not yet
            // tracked; a taken view's children are not searched, while a rejected or already
            // tracked view falls through and its children are scanned.
            if (handler.matches(view) && (filter == null || filter.accept(view)) && !handler.trackers.containsKey(view)) {
                handler.displayed(view, activity);
                // Detaching from the window is the close signal for views found this way; the
                // listener removes itself first so it fires only once.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View attached) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View detached) {
                        detached.removeOnAttachStateChangeListener(this);
                        // The activity is the holder, matching what was passed to displayed.
                        handler.closed(detached, activity);
                    }
                });
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    scan(group.getChildAt(i), activity);
                }
            }
        }

        void release() {
            // Takes each layout listener off its decor view, then releases the trackers without
            // reporting onAdClosed.
            for (Map.Entry<View, ViewTreeObserver.OnGlobalLayoutListener> entry : observed.entrySet()) {
                entry.getKey().getViewTreeObserver().removeOnGlobalLayoutListener(entry.getValue());
            }
            observed.clear();
            handler.release();
        }
    }
}
