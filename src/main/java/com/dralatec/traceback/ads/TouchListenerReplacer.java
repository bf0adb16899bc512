/*
 * A main-thread task that hands the view and listener to ClassFieldFinder.addTouchListener. The
 * bridge passed to the constructor is not kept.
 */
package com.dralatec.traceback.ads;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Puts a {@link SafeTouchListener} in front of the view's touch listener. Run on the main thread.
 */
final class TouchListenerReplacer extends SafeRunnable {
    private final View view;
    private final View.OnTouchListener listener;

    TouchListenerReplacer(AbstractAdsBridge bridge, View view, View.OnTouchListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // All of the placement logic lives in ClassFieldFinder; this task only carries the two
        // references there.
        ClassFieldFinder.addTouchListener(view, listener);
    }
}
