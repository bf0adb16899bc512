/*
 * Fans every activity ad event out to two listeners: the direct one is called synchronously on the
 * caller's thread, and the task one is called later through the bridge's connector thread. Each
 * method captures its arguments in an anonymous SafeRunnable, so the task listener gets the same
 * objects, not copies. The order is fixed: the direct call finishes before the task call is
 * queued.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Hands each event of a watched ad to the direct listener at once, and to the task listener on the
 * connector thread.
 */
class DualActivityAdListener implements IActivityAdListener {
    private final AbstractAdsBridge bridge;
    private final IActivityAdListener direct;
    /**
     * Runs only on the connector thread, after the direct listener has already handled the same
     * event.
     */
    private final IActivityAdListener task;

    DualActivityAdListener(AbstractAdsBridge bridge, IActivityAdListener direct, IActivityAdListener task) {
        this.bridge = bridge;
        this.direct = direct;
        this.task = task;
    }

    @Override
    public void onAdDisplayed(final JSONObject data, final Object view, final Object holder) {
        // If the direct listener throws, the event is never queued for the task listener.
        direct.onAdDisplayed(data, view, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onAdDisplayed(data, view, holder);
            }
        });
    }

    @Override
    public void onAdDisplayedExtra(final JSONObject data, final Object view, final Object holder) {
        direct.onAdDisplayedExtra(data, view, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onAdDisplayedExtra(data, view, holder);
            }
        });
    }

    @Override
    public void onAdClosed(final JSONObject data, final Object view, final Object holder) {
        direct.onAdClosed(data, view, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onAdClosed(data, view, holder);
            }
        });
    }

    @Override
    public void onCustomEvent(final JSONObject data, final Object view, final Object holder) {
        direct.onCustomEvent(data, view, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onCustomEvent(data, view, holder);
            }
        });
    }

    @Override
    public void onViewAttached(final JSONObject data, final Object view, final Object holder) {
        direct.onViewAttached(data, view, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onViewAttached(data, view, holder);
            }
        });
    }

    /**
     * Click events carry an extra argument, which is forwarded to both listeners unchanged.
     */
    @Override
    public void onAdClicked(final JSONObject data, final Object view, final Object extra, final Object holder) {
        direct.onAdClicked(data, view, extra, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onAdClicked(data, view, extra, holder);
            }
        });
    }

    @Override
    public void onWebChromeClientEvent(final JSONObject data, final Object view, final Object extra, final Object holder) {
        direct.onWebChromeClientEvent(data, view, extra, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onWebChromeClientEvent(data, view, extra, holder);
            }
        });
    }

    @Override
    public void onAdClickedFromJs(final JSONObject data, final Object view, final Object extra, final Object holder) {
        direct.onAdClickedFromJs(data, view, extra, holder);
        later(new SafeRunnable() {
            @Override
            public void safeRun() {
                task.onAdClickedFromJs(data, view, extra, holder);
            }
        });
    }

    /**
     * Every task call goes through this one method, so all events reach the task listener on the
     * connector thread in the order they were queued there.
     */
    private void later(SafeRunnable runnable) {
        bridge.runOnConnectorThread(runnable);
    }
}
