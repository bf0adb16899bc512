// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

/**
 * Has one static method, which always throws UnsupportedOperationException with MISSING and never
 * reads its key or data.
 */
public final class KeyExpander {
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private so the class is never instantiated.
     */
    private KeyExpander() {
    }

    public static char[] expand(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }
}
