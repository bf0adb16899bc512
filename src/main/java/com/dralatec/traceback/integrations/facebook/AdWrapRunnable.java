package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.SafeRunnable;

final class AdWrapRunnable extends SafeRunnable {

    private NativeAdIntegration owner;
    private NativeAdBase ad;

    AdWrapRunnable(NativeAdIntegration i, NativeAdBase a) {
        owner = i;
        ad = a;
    }

    @Override
    public final void safeRun() {
        owner.wrapListener(ad);
    }
}
