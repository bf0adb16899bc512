/*
 * Defers installing a MediaPlayer info listener until the runnable is run, handing the player and
 * listener to ViewListeners.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains the listener to the media player's info listener. Run on the main thread.
 */
final class InfoListenerReplacer extends SafeRunnable {
    private final MediaPlayer player;
    private final MediaPlayer.OnInfoListener listener;

    InfoListenerReplacer(AbstractAdsBridge bridge, MediaPlayer player, MediaPlayer.OnInfoListener listener) {
        this.player = player;
        this.listener = listener;
    }

    /**
     * All the work is ViewListeners.setInfoListener; this class only carries its arguments to the
     * thread that runs it.
     */
    @Override
    public void safeRun() {
        ViewListeners.setInfoListener(player, listener);
    }
}
