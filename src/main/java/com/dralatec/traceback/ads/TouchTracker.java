package com.dralatec.traceback.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * {@link TouchTracker} is responsible for tracking touches and for making sure the overlay of touch catching is
 * added via the {@link RootViewDispatcher}
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class TouchTracker {

    // Masks mixed into every character produced by decodeString
    private static long keyMaskLong;
    private static int keyMaskInt;
    private static char keyMaskChar = '\ub78b';

    // Singleton
    private static TouchTracker instance = null;

    /**
     * Returns the singleton instance of this class.
     *
     * @return The singleton instance of this class.
     */
    public static synchronized TouchTracker getInstance() {
        if (instance == null) {
            instance = new TouchTracker();
        }
        return instance;
    }

    // Listeners for touches.
    private Set<KeyValueStore.TouchListener> listeners;

    // ViewListener used so that when views are added the touch tracker can attach an overlay for the views
    private TouchCallback viewListener;

    // Map of overlays
    Map<RelativeLayout, Object> overlays;

    // The most recent touch that was caught by the {@link TouchOverlay} which was attached to add touch tracking
    private TouchPoint lastTouch;

    // Private c'tor
    private TouchTracker() {
        listeners = new HashSet<>();
        overlays = new WeakHashMap<>();
        lastTouch = new TouchPoint(-1, -1, -1, -1);
    }

    // Whether or not debug print is enabled.
    private boolean debugEnabled;

    /**
     * Starts the TouchTracker
     */
    public synchronized void start() {
        // Add view listener that we attach new overlays to each view we see so that we track touches on it.
        if (viewListener == null) {
            viewListener = new TouchCallback() {
                @Override
                public void onViewAdded(View v) {
                    if (v instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) v;

                        if (viewGroup.getContext() instanceof Activity) {
                            viewGroup = findAncestorGroup(
                                    viewGroup,
                                    (ViewGroup) ((Activity) viewGroup.getContext()).findViewById(android.R.id.content));
                        }

                        // Create a listener and attach an overlay to the content root view
                        TouchTracker.attachOverlay(TouchTracker.this,
                                                   viewGroup,
                                                   TouchTracker.createLayoutListener(TouchTracker.this, viewGroup));
                    }
                }

                @Override
                public void onViewRemoved(View v) {
                    // Removed views are ignored
                }
            };

            RootViewDispatcher.getInstance().addCallback(viewListener);
        }
    }

    /**
     * Gets the last touch (on any overlay attached in the app lifecycle as part of {@link TouchTracker} -
     *
     * @return The last touch registered on the TouchTracker
     */
    public synchronized TouchPoint getLastTouch() {
        return lastTouch;
    }

    /**
     * Sets the last touch
     *
     * @param lastTouch The latest touch caught by an overlay
     */
    synchronized void setLastTouch(TouchPoint lastTouch) {
        this.lastTouch = lastTouch;
    }

    /**
     * Enables or disables debugging
     *
     * @param enabled Whether or not debug print is to be enabled
     */
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    /**
     * Handles a touch caught by an overlay: logs it when debugging is enabled and walks the touch listeners
     *
     * @param lastTouch The caught touch
     */
    final synchronized void dispatchTouch(TouchPoint lastTouch) {
        if (debugEnabled) {
            LogUtils.LogDebug(
                    decodeString("", "\0\0\0\0", '\0', -300998018, "").intern(),
                    decodeString("", "\0\0\0\0", '\ucfbd', -1463101957, "").intern() + lastTouch.getX()
                            + decodeString("", "\0\0\0\0", '\ud8ef', 0, "").intern() + lastTouch.getY()
                            + decodeString("", "\0\0\0\0", '\u782a', 1471995331, "").intern());
        }
        Iterator<KeyValueStore.TouchListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

    /* The following section defines methods and classes used to enable tracking touches via an overlay */
    private static boolean isTextOnly(final ViewGroup v) {
        try {
            if (v.getChildCount() == 0) {
                return false;
            }
            // We don't attach overlays to text-only views
            for (int i = 0; i < v.getChildCount(); i++) {
                if (!(v.getChildAt(i) instanceof TextView)) {
                    return false;
                }
            }
        } catch (Throwable exc) {
            LogUtils.LogError(decodeString("", "\0\0\0\0", '\0', -300998018, "").intern(),
                              decodeString("", "\0\0\0\0", '\0', 2101573741, "").intern());
            return false;
        }
        return true;
    }

    /**
     * Walks up from the supplied root view until reaching a view whose parent is the supplied child view
     *
     * @param child The view at which the walk stops
     * @param root  The view at which the walk starts
     * @return The view below the one whose parent is the child view, or the last view reached
     */
    private static ViewGroup findAncestorGroup(ViewGroup child, ViewGroup root) {
        if (root == null) {
            return child;
        }

        ViewGroup parent = root;
        ViewGroup previous = root;

        while (parent != null) {
            ViewParent grandParent = parent.getParent();

            if (grandParent == child) {
                return (previous != parent) ? previous : parent;
            }

            if (grandParent instanceof ViewGroup) {
                previous = parent;
                parent = (ViewGroup) grandParent;
            } else {
                return parent;
            }
        }

        return parent;
    }

    /**
     * Creates a layout listener for a given view child
     *
     * @param owner The tracker the listener belongs to
     * @param v     The child view for which we'd like to create a listener for when its layout changes
     * @return The created listener instance
     */
    static View.OnLayoutChangeListener createLayoutListener(TouchTracker owner, ViewGroup v) {
        return new LayoutChangeListener(owner, v);
    }


    /**
     * Attaches an overlay to a view which will catch all touches
     *
     * @param owner          The tracker the overlay reports to
     * @param v              The view on which the overlay will be attached
     * @param layoutListener A listener instance to listen to layout changes so the overlay can adjust as necessary
     */
    static void attachOverlay(final TouchTracker owner, final ViewGroup v, final View.OnLayoutChangeListener layoutListener) {
        // Don't add more than a single overlay per group
        if (v != null && v.findViewById(160766228) == null && !isTextOnly(v)) {
            final TouchOverlay overlay = new TouchOverlay(owner, v.getContext());

            // Keep a weak reference to the overlay, as if the view it is attached to is removed
            // there is no point holding on to this reference and it should be collected
            synchronized (owner) {
                owner.overlays.put(overlay, new Object());
            }
            overlay.setId(160766228);

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Add an overlay to catch the touches
                    v.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  ViewGroup.LayoutParams.MATCH_PARENT));

                    // Ensure that the overlay adjusts is layout based on the bounds of the view
                    v.addOnLayoutChangeListener(layoutListener);
                }
            };

            // We try to add it inline; if that fails it is posted to the UI thread.
            try {
                runnable.run();
            } catch (Exception exc) {
                // If we can't add this inline...
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            }
        }
    }

    private static String decodeString(String seed, String stateSeed, char mask, int shift, String data) {
        char[] input = data.toCharArray();
        char[] state = stateSeed.toCharArray();
        char[] key = seed.toCharArray();
        key[0] = (char) (mask ^ key[0]);
        state[2] += (char) shift;
        char[] output = new char[input.length];
        for (int i = 0; i < input.length; i++) {
            KeyStream.advance(key, state, i);
            output[i] = (char) (input[i] ^ key[(i + 3) % 4] ^ keyMaskLong ^ keyMaskInt ^ keyMaskChar);
        }
        return new String(output);
    }

}
