/*
 * Defers installing a MediaPlayer prepared listener until the runnable is run, handing the player
 * and listener to ViewListeners.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains the listener to the media player's prepared listener. Run on the main thread.
 */
final class PreparedListenerReplacer extends SafeRunnable {
    private final MediaPlayer player;
    private final MediaPlayer.OnPreparedListener listener;

    PreparedListenerReplacer(AbstractAdsBridge bridge, MediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        this.player = player;
        this.listener = listener;
    }

    /**
     * All the work is ViewListeners.setPreparedListener; this class only carries its arguments to
     * the thread that runs it.
     */
    @Override
    public void safeRun() {
        ViewListeners.setPreparedListener(player, listener);
    }
}
