/*
 * Receives attribution data from the Singular SDK as a JSONObject and forwards it to the owning
 * SingularTracker. handle turns the JSON into a string map with JsonUtils.toStringMap and passes
 * it, with the stored ResultListener, to SingularTracker.reportAttribution. decode feeds its input
 * through PairCipher two chars at a time using the static key chars.
 */
package com.dralatec.traceback.ads;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

final class AttributionHandler implements AttributionDataHandler {
    private static int stateA = 1;
    private static int stateC;
    private static char stateB = '\u7e87';
    private static char keyD = '\u5fe0';
    private static char keyC = '\u6195';
    private static char keyE = '\ucd04';

    private SingularTracker owner;
    private ResultListener listener;

    AttributionHandler(SingularTracker owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void handle(JSONObject json) {
        int next = stateA + 121;
        stateC = next % 128;
        int parity = next % 2;
        try {
            SingularTracker.reportAttribution(this.owner, JsonUtils.toStringMap(json), this.listener);
        } catch (Throwable error) {
            // A failure is logged and swallowed, so the listener hears nothing for this response
            // and the caller never sees the error.
            ErrorLogger.logError(decode("").intern(), decode("").intern(), error, false);
            return;
        }
        int next2 = stateA + 67;
        stateC = next2 % 128;
        if ((next2 % 2 != 0 ? 74 : 31) != 31) {
            try {
                int x = 50 / 0;
                return;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    // Decodes an obfuscated string constant; the first decoded char holds the length.
    private static String decode(String str) {
        Object source = str;
        int next = stateC + 121;
        stateA = next % 128;
        int parity = next % 2;
        if ((str != null ? 61 : 47) == 61) {
            int next2 = stateA + 35;
            stateC = next2 % 128;
            int i = next2 % 2;
            source = str.toCharArray();
        }
        char[] toDecrypt = (char[]) source;
        char[] decrypted = new char[toDecrypt.length];
        char[] pair = new char[2];
        // Steps by two, so the input needs an even length; each pair is decoded together and
        // written back to the same two positions.
        for (int i2 = 0; (i2 < toDecrypt.length ? 46 : 79) == 46; i2 += 2) {
            pair[0] = toDecrypt[i2];
            int i3 = i2 + 1;
            pair[1] = toDecrypt[i3];
            PairCipher.decode(pair, keyC, keyD, keyE, stateB);
            decrypted[i2] = pair[0];
            decrypted[i3] = pair[1];
        }
        // For a leading value of 5, the result is decrypted[1] through decrypted[5], and any later
        // chars are dropped.
        char length = decrypted[0];
        return new String(decrypted, 1, length);
    }
}
