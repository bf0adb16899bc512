/*
 * Hooks into native ads so that their listeners can be replaced by wrappers. Construction
 * schedules a main-thread patch; that patch uses findWeakMapField to locate a static WeakHashMap
 * in the type of an ad's inner object. Once that map is swapped, each view registration leads to
 * wrapListener being called on the ad reached from it. wrapListener searches the ad's fields for
 * the NativeAdListener slot and installs a NativeAdListenerWrapper around the current listener,
 * skipping ads that are already wrapped. Reflection failures are reported to the connector rather
 * than thrown.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ads.BlockCipher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

/** NativeAdIntegration wraps the listeners of Facebook Audience Network native ads. **/
final class NativeAdIntegration extends BaseAdIntegration {

    /**
     * Forwards native-ad callbacks to the listener it wraps, and passes the extra media-download
     * callback on only when a listener exists.
     */
    final class NativeAdListenerWrapper extends AdListenerWrapper implements NativeAdListener {

        public NativeAdListenerWrapper(AdListener adListener) {
            super(adListener);
        }

        @Override
        public final boolean isSupportedAd(Ad ad) {
            return ad instanceof NativeAdBase;
        }

        @Override
        public final void onMediaDownloaded(Ad ad) {
            // The cast relies on the wrapped listener being a NativeAdListener, which holds when
            // the wrapper was built by wrapListener.
            if (super.listener != null) {
                ((NativeAdListener) super.listener).onMediaDownloaded(ad);
            }
        }
    }

    NativeAdIntegration(DralatecConnector agent) {
        super(agent);
        // The map patch is handed to the main thread rather than run inline in the constructor.
        runOnMainThread(new WeakMapPatchRunnable(this));
    }

    @Override
    public final void setupListeners() {
        // Listeners are wrapped when native ads register their views.
    }

    @Override
    public final void destroy() {
    }

    final Field findWeakMapField() {
        try {
            // Two lookups are made: first the ad class's field holding its inner object, then a
            // static WeakHashMap field in that field's declared type.
            Field nativeAdField = getAgent().getFirstFieldOfType(NativeAdBase.class, Object.class, false);
            if (nativeAdField != null) {
                // The static view map lives in the type of the ad's inner object.
                return getAgent().getFirstFieldOfType(nativeAdField.getType(), WeakHashMap.class, Modifier.STATIC, 0);
            }
            // Null means the ad class has no matching field, so the caller makes no patch.
            return null;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(new int[0], 29).intern(), decryptString(new int[0], 25).intern(), decryptString(new int[0], 8).intern(), e);
        }
        return null;
    }

    boolean wrapListener(NativeAdBase nativeAd) {
        try {
            // A field matches only when its declared type equals NativeAdListener exactly, so
            // fields declared with a subtype are not picked.
            ObjectField objectField = getAgent().getObjectField(nativeAd, new ObjectFieldChecker() {
                @Override
                public final boolean check(ObjectField field) {
                    return field.getField().getType().equals(NativeAdListener.class);
                }
            }, new OwnerFieldGetter(this), fieldSearchOptions(), 4);
            if (objectField != null) {
                objectField.getField().setAccessible(true);
                NativeAdListener listener = (NativeAdListener) objectField.getValue();
                // An existing wrapper means this ad was handled already. Returning false keeps
                // wrappers from nesting and tells ViewReferenceRunnable not to post a retry.
                if (listener instanceof NativeAdListenerWrapper) {
                    return false;
                } else {
                    // A null listener is still wrapped, because the wrapper's media callback
                    // checks for null before forwarding.
                    objectField.setValue(new NativeAdListenerWrapper(listener));
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            getAgent()
                    .sendErrorForIntegration(decryptString(new int[0], 29).intern(),
                            decryptString(new int[0], 43).intern(),
                            decryptString(new int[0], 8).intern(), e);
        }
        return false;
    }

    @Override
    public final void register() {
    }

    private static int[] decodeKey = {};

    /**
     * Unpacks each int into two 16-bit chars, high half first, runs BlockCipher.process on each
     * group of four chars, and keeps the first length chars. Ints are read in pairs, so data needs
     * an even length. For example, the int 0x00030004 gives chars 0x0003 and 0x0004 before they
     * are deciphered.
     */
    private static String decryptString(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        // A copy is passed, so whatever process does to the key leaves decodeKey unchanged for the
        // next call.
        int[] key = decodeKey.clone();
        // Every int holds two chars; blocks of four chars are decoded together.
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.process(block, key, false);
            // The output offset is twice the input index: ints i and i+1 fill chars 2i to 2i+3, so
            // i = 2 writes chars 4 to 7.
            int offset = i << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
        }
        return new String(chars, 0, length);
    }

}
