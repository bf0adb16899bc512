/*
 * Defers the chaining of a media player's completion listener: the constructor stores the player
 * and listener, and running it passes both to ViewListeners.setCompletionListener on the thread
 * that runs the task.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains the listener to the media player's completion listener. Run on the main thread.
 */
final class CompletionListenerReplacer extends SafeRunnable {
    private final MediaPlayer player;
    private final MediaPlayer.OnCompletionListener listener;

    CompletionListenerReplacer(AbstractAdsBridge bridge, MediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        // Only the stored player and listener reach this call; the bridge argument of the
        // constructor is dropped.
        ViewListeners.setCompletionListener(player, listener);
    }
}
