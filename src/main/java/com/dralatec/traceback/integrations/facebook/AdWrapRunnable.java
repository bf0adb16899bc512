/*
 * Defers one listener-wrapping attempt for a native ad: when run, it passes the ad it was built
 * with to the integration's wrapListener.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.SafeRunnable;

final class AdWrapRunnable extends SafeRunnable {

    private NativeAdIntegration owner;
    private NativeAdBase ad;

    AdWrapRunnable(NativeAdIntegration integration, NativeAdBase ad) {
        owner = integration;
        this.ad = ad;
    }

    @Override
    public final void safeRun() {
        owner.wrapListener(ad);
    }
}
