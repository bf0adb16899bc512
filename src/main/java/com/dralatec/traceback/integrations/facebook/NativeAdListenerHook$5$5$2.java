package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class NativeAdListenerHook$5$5$2 extends SafeRunnable {
        private NativeAdListenerHook$5$5 outer;
    private WeakReference reference;

    NativeAdListenerHook$5$5$2(NativeAdListenerHook$5$5 o, WeakReference reference) {
            outer = o;
        this.reference = reference;
    }

    @Override
    public void safeRun() {
    Object adObjectToPut;
    NativeAdListenerHook hook;
    ObjectField out;
        // Nothing happens when the reference is null or already cleared.
        if (null != reference) {
        adObjectToPut = reference.get();
            if (null != adObjectToPut) {
        hook = outer.outer.outer;

        NativeAd ad = null;
        if (adObjectToPut instanceof NativeAd) {
        ad = (NativeAd) adObjectToPut;
                } else {
        out = hook.getAgent().getObjectField(adObjectToPut,
                        new NativeAdListenerHook$2(hook),
                        new NativeAdListenerHook$3(hook),
                        BaseAdHook.getFieldScanFilter(), 2);
        if (out != null) {
        ad = (NativeAd) out.getValue();
                    }
                    }

        if (ad != null) {
        boolean adReady = false;
        Field listenerField = hook.getListenerField(ad);
        if (listenerField == null) {
                        adReady = hook.wrapListenerByScan(ad);
                    } else if (hook.wrapListener(ad, listenerField)) {
                        adReady = true;
                    }


        // A second pass is queued only after a successful wrap. Because the scan fallback returns
        // false for an already-wrapped listener, that case gets no second pass.
        if (adReady) {
                        hook.postOnMainThread(new NativeAdListenerHook$4(hook, ad));
                    }
                }
            }
        }
    }
}
