package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class NativeAdListenerHook$5$5 extends WeakHashMap {
    final NativeAdListenerHook$5 outer;

    NativeAdListenerHook$5$5(NativeAdListenerHook$5 o, Map map) {
        super();
        outer = o;
        putAll(map);
    }

    @Override @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) {
        // Keys must be Views and values WeakReferences, or put throws ClassCastException. The wrap
        // is queued before the entry is stored, and put still returns the previous value.
        final View adViewToPut = (View) key;
        final WeakReference adViewRef = (WeakReference) value;

        outer.outer.runOnMainThread(new NativeAdListenerHook$5$5$2(this, adViewRef));

        return (WeakReference) super.put(adViewToPut, adViewRef);
    }
}
