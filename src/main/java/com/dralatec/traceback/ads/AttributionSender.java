/*
 * Delivers the attribution to the callback: safeRun calls listener.onAttribution with a string
 * from swapCharPairs, the name-to-value map from AttributionReporter.collectFields, and the adid
 * from AttributionReporter.fetchAdid, which may be null.
 */
package com.dralatec.traceback.ads;

import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

/**
 * Passes the fields of Adjust's attribution and the Adjust adid to the callback.
 */
final class AttributionSender extends SafeRunnable
{

    private AdjustAttribution attribution;
    private AttributionReporter owner;
    private AttributionCallback listener;

    AttributionSender(AttributionReporter reporter, AttributionCallback callback, AdjustAttribution adjustAttribution) {
        owner = reporter;
        listener = callback;
        attribution = adjustAttribution;
    }


    @Override
    public final void safeRun() throws Exception {
        // The adid is fetched when this runs on the main thread, not when the attribution was
        // read.
        listener.onAttribution(swapCharPairs("").intern(), AttributionReporter.collectFields(attribution), AttributionReporter.fetchAdid());
    }

    /**
     * Four keys passed to CharPairCipher.decipher for every pair, in the order keyC, keyD, keyA,
     * keyB.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        keyA = (char) 50644;
        keyB = (char) 2691;
        keyC = (char) 29247;
        keyD = (char) 58349;
    }

    // Decodes an obfuscated string; the first decoded char holds the length
    private static String swapCharPairs(String str) {
        // Works on the input two chars at a time, so its length must be even, because each step
        // reads idx + 1. The first output char gives the length of the returned string, which
        // starts at the second char.
        char[] source = str != null ? str.toCharArray() : null;
        char[] result = new char[source.length];
        char[] buffer = new char[2];

        for (int idx = 0; idx < source.length; ) {
            buffer[0] = source[idx];
            buffer[1] = source[idx + 1];
            CharPairCipher.decipher(buffer, keyC, keyD, keyA, keyB);
            result[idx] = buffer[0];
            result[idx + 1] = buffer[1];
            idx += 2;
        }

        int length = (int) result[0];

        return new String(result, 1, length);
    }
}
