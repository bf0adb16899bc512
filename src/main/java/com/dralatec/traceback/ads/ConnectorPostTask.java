/*
 * Last hop of the completion chain: it reads the finisher through the post runnable and hands
 * onComplete back to the main thread.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

/**
 * The last step of {@link ConnectorFinishRunnable}: on the connector thread, after the starts.
 */
final class ConnectorPostTask extends SafeRunnable {
    private final ConnectorPostRunnable post;

    ConnectorPostTask(ConnectorPostRunnable post) {
        this.post = post;
    }

    @Override
    public void safeRun() {
        // A null completion ends the chain here without posting anything.
        if (post.finisher.onComplete != null) {
            ThreadUtils.runOnMainThread(post.finisher.onComplete);
        }
    }
}
