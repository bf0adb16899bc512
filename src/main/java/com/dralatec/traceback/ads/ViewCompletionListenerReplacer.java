/*
 * A main-thread task that asks a new ClassFieldFinder to chain the listener onto the view's
 * completion listener, looked up against VideoView. The bridge argument is not kept.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains the listener to the completion listener that the video view holds. Run on the main thread.
 */
final class ViewCompletionListenerReplacer extends SafeRunnable {
    private final View view;
    private final MediaPlayer.OnCompletionListener listener;

    ViewCompletionListenerReplacer(AbstractAdsBridge bridge, View view, MediaPlayer.OnCompletionListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // VideoView.class tells ClassFieldFinder which class's completion listener to chain onto.
        new ClassFieldFinder().hookCompletionListener(VideoView.class, view, listener);
    }
}
