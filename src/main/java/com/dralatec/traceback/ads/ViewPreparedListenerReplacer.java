/*
 * A main-thread task that asks a new ClassFieldFinder to chain the listener onto the view's
 * prepared listener. The bridge argument is not kept.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains the listener to the prepared listener that the video view holds. Run on the main thread.
 */
final class ViewPreparedListenerReplacer extends SafeRunnable {
    private final View view;
    private final MediaPlayer.OnPreparedListener listener;

    ViewPreparedListenerReplacer(AbstractAdsBridge bridge, View view, MediaPlayer.OnPreparedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // Unlike the completion replacer, no class is passed, so the lookup is left to
        // hookPreparedListener.
        new ClassFieldFinder().hookPreparedListener(view, listener);
    }
}
