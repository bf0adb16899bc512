package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.facebook.ads.NativeAd;

/**
 * Accepts the field that holds the native ad of a registered view's referent.
 */
final class NativeAdListenerHook$2 implements ObjectFieldChecker {
    private final NativeAdListenerHook hook;

    NativeAdListenerHook$2(NativeAdListenerHook hook) {
        this.hook = hook;
    }

    @Override
    public boolean check(ObjectField objectField) {
        return objectField.getValue() instanceof NativeAd;
    }
}
