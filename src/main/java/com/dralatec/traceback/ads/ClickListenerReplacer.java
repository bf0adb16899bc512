/*
 * Defers one listener hook: the constructor only stores the view and listener, and running it
 * passes both to ClassFieldFinder.addClickListener, so the hook happens on whichever thread runs
 * this task.
 */
package com.dralatec.traceback.ads;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Puts a {@link SafeClickListener} in front of the view's click listener. Run on the main thread.
 */
final class ClickListenerReplacer extends SafeRunnable {
    private final View view;
    private final View.OnClickListener listener;

    ClickListenerReplacer(AbstractAdsBridge bridge, View view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // The bridge given to the constructor is not kept, so this call sees only the view and the
        // listener.
        ClassFieldFinder.addClickListener(view, listener);
    }
}
