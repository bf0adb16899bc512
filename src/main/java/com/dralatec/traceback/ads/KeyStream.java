// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

/**
 * Has one static method, which always throws UnsupportedOperationException with MISSING and never
 * touches its arrays.
 */
public final class KeyStream {
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private so the class is never instantiated.
     */
    private KeyStream() {
    }

    public static void advance(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException(MISSING);
    }
}
