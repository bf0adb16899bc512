// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

public final class CharMixer {
    /**
     * Message carried by every exception below.
     */
    private static final String MISSING = "the string data is not part of this source";

    private CharMixer() {
    }

    /**
     * Always throws UnsupportedOperationException and leaves key and state as they were.
     */
    public static void mix(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as mix.
     */
    public static void mixKeys(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException(MISSING);
    }
}
