package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

/**
 * Replaces the static view-to-ad map with a subclass that observes every put.
 */
final class NativeAdListenerHook$5 extends SafeRunnable {
    final NativeAdListenerHook outer;

    NativeAdListenerHook$5(NativeAdListenerHook k1) {
        outer = k1;
    }

    @Override
    public void safeRun() {
        try {
            Field field = outer.findNativeAdField();
            if (field == null) {
                return;
            }
            // The field is static, so both get and set use null as the target.
            field.setAccessible(true);
            // The current map is read first so its entries are copied into the replacement. A null
            // map makes the copy throw, which is caught and reported below.
            final WeakHashMap map = (WeakHashMap) field.get(null);
            field.set(null, new NativeAdListenerHook$5$5(this, map));
        } catch (Exception e) {
            outer.getAgent().sendErrorForIntegration(
                    decodeLiteral(1306430958, -4, (short) 0, (byte) -11, -830747488).intern(),
                    decodeLiteral(1306430990, -4, (short) 0, (byte) 118, -830747502).intern(),
                    decodeLiteral(1306431017, -4, (short) 0, (byte) -4, -830747501).intern(), e);
        }
    }

    // When length + seedB is -1 the length is read from the table; chars are then built as running sums
    private static String decodeLiteral(int seed, int length, short key1, byte key2, int seedXor) {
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
