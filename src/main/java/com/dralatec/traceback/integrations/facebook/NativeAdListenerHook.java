/*
 * Intercepts the listener callbacks of Facebook native ads by reaching into the ad SDK through
 * reflection. The constructor hands an AdMapPatchRunnable to runOnMainThread. That runnable finds
 * a static WeakHashMap field, either on NativeAd or on the declared type of NativeAd's first
 * Object field, and swaps the map for an ObservedAdMap holding the same entries. Each later put
 * into that map schedules an AdViewRunnable, which finds the native ad behind the stored weak
 * reference and replaces its AdListener with an AdListenerWrapper, then posts a
 * ListenerWrapRunnable that repeats the wrap once. Failures are reported to the agent instead of
 * being thrown.
 */
package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ads.StringCipher;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.WeakHashMap;

final class NativeAdListenerHook extends BaseAdHook {

    /**
     * Cached AdListener field, static and so shared by every hook instance. A null lookup result
     * is not remembered, so the search runs again for the next ad until one succeeds.
     */
    private static Field listenerField = null;

    // Key schedule used by decodeString
    private static int[] stringKey = {1839089765, 1567864923, -125315461, 1011386663, -875697315, 376641042, 1034585606,
            823333845, -336999988, 1590509296, -537990716, 2044477295, -1649852363, -177128514, -231512034, -759735362,
            1973862324, -1838639278};

    /**
     * super(agent) must run first, since the patch runnable reaches the agent through getAgent()
     * when it executes.
     */
    NativeAdListenerHook(DralatecConnector agent) {
        super(agent);
        runOnMainThread(new AdMapPatchRunnable(this));
    }

    /**
     * All hooking is driven by the map patch started in the constructor, so these lifecycle
     * overrides have nothing to do.
     */
    @Override
    public void setupListeners() {

    }

    @Override
    public void register() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the static WeakHashMap field that the patch replaces, or null when it cannot be
     * found. If NativeAd has no such field itself, the search moves one level down, to the
     * declared type of NativeAd's first Object-typed field.
     */
    Field findNativeAdField() {

        try {
            Field mapField = getAgent().getFirstFieldOfType(NativeAd.class,
                    WeakHashMap.class, Modifier.STATIC, 0);

            if (mapField == null) {
                Field field = getAgent().getFirstFieldOfType(NativeAd.class, Object.class, false);
                if (field != null) {
                    // The declared type, not the runtime class of any value, is searched here.
                    return getAgent().getFirstFieldOfType(field.getType(), WeakHashMap.class, Modifier.STATIC, 0);
                }
                return null;
            }

            return mapField;
        } catch (Exception e) {
            // Reflection failures are reported with the exception and end in null, so
            // AdMapPatchRunnable stops without patching.
            getAgent().sendErrorForIntegration(
                    decodeString(new int[]{152683317, -1819317387, -1676330518, 238240914, 220768493,
                            455731871, 727915369, -1262919059, -375984248, -458979049, 1186853234, 2047168615,
                            1251839895, -1200316668, -187066459, -1980611462}, 32).intern(),
                    decodeString(new int[]{2046675516, -1752605570, 621219939, -1933114576, -2137294879,
                            -2103871712, 21170367, 952230014, 1928248029, 1989954441, 99508013, 541754675,
                            1739702861, 903120078}, 25).intern(),
                    decodeString(new int[]{511283264, 1701019154, -1936756167, -353381527}, 8).intern(), e);
            return null;
        }
    }

    /**
     * After the first successful lookup, every later call returns the field found on the first ad,
     * whatever ad is passed. setAccessible lets get and set work on a private field.
     */
    Field getListenerField(NativeAd ad) {

        if (listenerField != null) {
            return listenerField;
        }

        listenerField = getAgent().getFirstFieldOfType(ad, AdListener.class);
        if (listenerField != null) {
            listenerField.setAccessible(true);
        }

        return listenerField;
    }

    /**
     * Returns true when the ad's listener is already wrapped or has just been wrapped, and false
     * only when reading or writing the field throws. A null listener is wrapped too, because
     * instanceof is false for null.
     */
    boolean wrapListener(NativeAd ad, Field field) {
        try {
            AdListener listener = (AdListener) field.get(ad);
            // Without this check, the second pass from ListenerWrapRunnable would wrap the
            // wrapper, nesting two wrappers around one listener.
            if (listener instanceof AdListenerWrapper) {
                return true;
            }

            field.set(ad, new AdListenerWrapper(listener));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(
                    decodeString(new int[]{152683317, -1819317387, -1676330518, 238240914, 220768493,
                            455731871, 727915369, -1262919059, -375984248, -458979049, 1186853234, 2047168615,
                            1251839895, -1200316668, -187066459, -1980611462}, 32).intern(),
                    decodeString(new int[]{2046675516, -1752605570, -1555103304, 1040732366, -706992754,
                            -1925267548, 1230553090, -1931266699, 1544574467, -1364644293, 350482022, -39431434,
                            -773652802, -973331049, -961958941, 140589487, -572759296, -1809192517}, 34).intern(),
                    decodeString(new int[]{511283264, 1701019154, -1936756167, -353381527}, 8).intern(), e);
            return false;
        }
        return true;
    }

    /**
     * Used when no direct AdListener field is cached. It walks the ad's fields, including
     * inherited ones and nested objects as allowed by the scan filter and the depth argument.
     * Unlike wrapListener, it returns false when a wrapper is already present, so AdViewRunnable
     * schedules no second pass in that case.
     */
    boolean wrapListenerByScan(NativeAd ad) {

        try {
            ObjectField out = getAgent().getObjectField(ad,
                    new ObjectFieldChecker() {
                        @Override
                        public boolean check(ObjectField objectField) {
                            // Matches on the exact declared type, so a field declared as a subtype
                            // or as Object is not taken.
                            return objectField.getField().getType().equals(AdListener.class);
                        }
                    },
                    new FieldGetter() {
                        @Override
                        public Field[] get(Object container) {
                            return getAgent().getFields(container, true);
                        }
                    }, getFieldScanFilter(), 3);

            if (out == null) {
                return false;
            }

            // Made accessible before ObjectField reads and writes the value through it.
            out.getField().setAccessible(true);
            AdListener listener = (AdListener) out.getValue();
            if (listener instanceof AdListenerWrapper) {
                return false;
            }

            out.setValue(new AdListenerWrapper(listener));

        } catch (Exception e) {
            getAgent().sendErrorForIntegration(
                    decodeString(new int[]{152683317, -1819317387, -1676330518, 238240914, 220768493,
                            455731871, 727915369, -1262919059, -375984248, -458979049, 1186853234, 2047168615,
                            1251839895, -1200316668, -187066459, -1980611462}, 32).intern(),
                    decodeString(new int[]{2046675516, -1752605570, -1555103304, 1040732366, -706992754,
                            -1925267548, 1230553090, -1931266699, -1741880015, 1781601054, 846854686, -1733592089,
                            -1102149452, 1161428328, 1116170123, -1674956061, 864831115, 10412380, 502279870,
                            -1866120021, -1378351802, -382713491}, 43).intern(),
                    decodeString(new int[]{511283264, 1701019154, -1936756167, -353381527}, 8).intern(), e);

            return false;
        }

        return true;
    }

    // Each int holds two chars; blocks of four chars are run through the cipher in place
    private static String decodeString(int[] data, int length) {
        // data must have an even number of entries, since each step reads data[i] and data[i + 1].
        // The output holds two chars per int, for example 14 ints give 28 chars, of which the
        // first length are kept.
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        // Each call hands the cipher a fresh copy, so stringKey itself is never passed to
        // decryptBlock.
        int[] key = stringKey.clone();
        int i = 0;
        while (i < data.length) {
            // The char casts keep the high and the low 16 bits of the int respectively.
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            StringCipher.decryptBlock(block, key, false);
            int out = i << 1;
            chars[out] = block[0];
            chars[out + 1] = block[1];
            chars[out + 2] = block[2];
            chars[out + 3] = block[3];
            i += 2;
        }
        // length trims the padding left in the last four-char block.
        return new String(chars, 0, length);
    }

    /**
     * Inner class, so each wrapper keeps a reference to the hook that created it. matchesAd limits
     * the wrapper to NativeAd instances.
     */
    final class AdListenerWrapper extends BaseAdHook.ListenerWrapper {

        private NativeAdListenerHook owner;

        AdListenerWrapper(AdListener adListener) {
            super(adListener);

            owner = NativeAdListenerHook.this;
        }

        @Override
        public boolean matchesAd(Ad ad) {
            return ad instanceof NativeAd;
        }

    }

    static final class AdMapPatchRunnable extends SafeRunnable {
        final NativeAdListenerHook outer;

        AdMapPatchRunnable(NativeAdListenerHook hook) {
            outer = hook;
        }

        @Override
        public void safeRun() {
            try {
                Field field = outer.findNativeAdField();
                if (field == null) {
                    return;
                }
                field.setAccessible(true);
                // The current map is read first so its entries are copied into the replacement. A null
                // map makes the copy throw, which is caught and reported below.
                final WeakHashMap map = (WeakHashMap) field.get(null);
                // The replacement keeps a reference to this runnable, which is how puts into the
                // map get back to the hook via outer.outer.
                field.set(null, new ObservedAdMap(this, map));
            } catch (Exception e) {
                // Any failure, including the null-map case, is reported and the static map is left
                // as it was.
                outer.getAgent().sendErrorForIntegration(
                        decodeLiteral(1306430958, -4, (short) 0, (byte) -11, -830747488).intern(),
                        decodeLiteral(1306430990, -4, (short) 0, (byte) 118, -830747502).intern(),
                        decodeLiteral(1306431017, -4, (short) 0, (byte) -4, -830747501).intern(), e);
            }
        }

        // When length + seedB is -1 the length is read from the table; chars are then built as running sums
        private static String decodeLiteral(int seed, int length, short key1, byte key2, int seedXor) {
            // For the first call below, seed plus seedC is 0, so the count comes from the table's
            // first entry. The first char is seedXor + seedA, and each next char adds a delta read
            // from the table while the index walks downward.
            StringBuilder builder = new StringBuilder();
            int count = length + seedB;
            boolean lengthFromTable = count == -1;
            if (lengthFromTable) {
                if (byteKeys != null) {
                    count = (byte) (byteKeys[seedC + seed] + seedB);
                } else {
                    count = (short) (shortKeys[seedC + seed] + seedB);
                }
            }
            // A count of zero or less yields an empty string.
            if (count > 0) {
                int index = seed + count - 2 + seedC + (lengthFromTable ? 1 : 0);
                char c = (char) (seedXor + seedA);
                builder.append(c);
                for (int i = 1; i < count; i++) {
                    if (byteKeys != null) {
                        c += (byte) (byteKeys[index] + key1) ^ key2;
                    } else {
                        c += (short) (shortKeys[index] + key1) ^ key2;
                    }
                    index--;
                    builder.append(c);
                }
            }
            return builder.toString();
        }

        private static byte[] byteKeys = new byte[]{
                0x1d, -0x08, 0x02, -0x04, 0x04, -0x0c, -0x01,
                -0x18, 0x12, 0x1a, -0x08, 0x00, -0x1a, -0x1a, 0x1f,
                0x0d, -0x18, 0x11, 0x09, -0x0b, -0x08, 0x08, -0x09,
                -0x09, -0x12, -0x2d, 0x2a, 0x00, 0x0a, 0x0b, -0x0b,
                0x09, 0x18, 0x79, 0x75, 0x37, -0x33, -0x67, 0x7b, -0x7d,
                0x65, -0x7b, 0x38, -0x3a, -0x73, 0x23, -0x31, -0x71, 0x73,
                -0x7d, 0x76, 0x79, -0x7c, 0x25, -0x28, 0x75, -0x75, 0x76,
                0x5b, 0x05, 0x00, -0x04, -0x0f, 0x01, -0x02, -0x02, -0x19
        };
        private static short[] shortKeys;
        private static int seedA = 830747571;
        private static int seedB = 3;
        private static int seedC = -1306430958;
    }

    /**
     * The view-to-ad map put in place of the static one: every view put into it has its ad's
     * listener wrapped.
     */
    static final class ObservedAdMap extends WeakHashMap {
        final AdMapPatchRunnable outer;

        /**
         * WeakHashMap.putAll adds each entry through put, so views already in the original map
         * also get an AdViewRunnable scheduled.
         */
        ObservedAdMap(AdMapPatchRunnable patch, Map map) {
            super();
            outer = patch;
            putAll(map);
        }

        /**
         * Keys must be Views and values WeakReferences, or the casts throw ClassCastException. The
         * runnable holds only the weak reference, so the ad may be collected before it runs. The
         * previous value is returned as WeakHashMap does.
         */
        @Override @SuppressWarnings("unchecked")
        public Object put(Object key, Object value) {
            final View adViewToPut = (View) key;
            final WeakReference adViewRef = (WeakReference) value;

            outer.outer.runOnMainThread(new AdViewRunnable(this, adViewRef));

            return (WeakReference) super.put(adViewToPut, adViewRef);
        }
    }

    /**
     * Wraps the listener of the native ad that a view put into the observed map refers to.
     */
    static final class AdViewRunnable extends SafeRunnable {
        private ObservedAdMap outer;
        private WeakReference reference;

        AdViewRunnable(ObservedAdMap map, WeakReference reference) {
            outer = map;
            this.reference = reference;
        }

        /**
         * A cleared or null reference ends the run without work, and so does a referent with no
         * reachable NativeAd.
         */
        @Override
        public void safeRun() {
            Object adObjectToPut;
            NativeAdListenerHook hook;
            ObjectField out;
            if (null != reference) {
                adObjectToPut = reference.get();
                if (null != adObjectToPut) {
                    // Walks back map -> patch runnable -> hook.
                    hook = outer.outer.outer;

                    NativeAd ad = null;
                    // The referent may be the NativeAd itself. Otherwise its fields are scanned,
                    // with a depth argument of 2, for a value that is a NativeAd.
                    if (adObjectToPut instanceof NativeAd) {
                        ad = (NativeAd) adObjectToPut;
                    } else {
                        out = hook.getAgent().getObjectField(adObjectToPut,
                                new NativeAdChecker(),
                                new AgentFieldGetter(hook),
                                BaseAdHook.getFieldScanFilter(), 2);
                        if (out != null) {
                            ad = (NativeAd) out.getValue();
                        }
                    }

                    if (ad != null) {
                        boolean adReady = false;
                        // The cached direct field is preferred, and the scan is used only when no
                        // AdListener field is found on the ad.
                        Field listenerField = hook.getListenerField(ad);
                        if (listenerField == null) {
                            adReady = hook.wrapListenerByScan(ad);
                        } else if (hook.wrapListener(ad, listenerField)) {
                            adReady = true;
                        }


                        // The second pass is posted only after a successful wrap. The instanceof
                        // checks make it a no-op if the wrapper is still in place.
                        if (adReady) {
                            hook.postOnMainThread(new ListenerWrapRunnable(hook, ad));
                        }
                    }
                }
            }
        }
    }

    /**
     * The second pass over a native ad's listener, after its first wrap.
     */
    static final class ListenerWrapRunnable extends SafeRunnable {
        private NativeAdListenerHook hook;
        private NativeAd ad;

        ListenerWrapRunnable(NativeAdListenerHook hook, NativeAd ad) {
            this.hook = hook;
            this.ad = ad;
        }

        @Override
        public void safeRun() {
            // Repeats the same choice as AdViewRunnable. If the field now holds something other
            // than a wrapper, that value is wrapped again.
            Field field = hook.getListenerField(ad);
            if (field == null) {
                hook.wrapListenerByScan(ad);
                return;
            }
            hook.wrapListener(ad, field);
        }
    }

    /**
     * Accepts the field that holds the native ad of a registered view's referent.
     */
    static final class NativeAdChecker implements ObjectFieldChecker {
        @Override
        public boolean check(ObjectField objectField) {
            // Tests the runtime value, so fields declared as Object or a supertype match when they
            // hold a NativeAd. Null values never match.
            return objectField.getValue() instanceof NativeAd;
        }
    }

    /**
     * Lists the fields, inherited ones too, of the objects that the native ad search walks.
     */
    static final class AgentFieldGetter implements FieldGetter {
        private final NativeAdListenerHook hook;

        AgentFieldGetter(NativeAdListenerHook hook) {
            this.hook = hook;
        }

        @Override
        public Field[] get(Object object) {
            return hook.getAgent().getFields(object, true);
        }
    }
}
