package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class NativeAdListenerHook$4 extends SafeRunnable {
    private NativeAdListenerHook outer;
    private NativeAd ad;

    NativeAdListenerHook$4(NativeAdListenerHook k1, NativeAd ad) {
        outer = k1;
        this.ad = ad;
    }

    @Override
    public void safeRun() {
        NativeAdListenerHook k1 = outer;
        Field field = k1.getListenerField(ad);
        if (field == null) {
            k1.wrapListenerByScan(ad);
            return;
        }
        k1.wrapListener(ad, field);
    }
}
