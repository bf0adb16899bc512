// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

/**
 * Offers only static methods, and every one of them throws UnsupportedOperationException carrying
 * MISSING, so a caller gets that exception and no result.
 */
public final class PairCipher {
    /**
     * The message given to every exception the methods throw.
     */
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private so the class is never instantiated.
     */
    private PairCipher() {
    }

    public static int cell(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int column(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Like transform, decode never changes the pair array, because it throws before doing any
     * work.
     */
    public static void decode(char[] pair, char k1, char k2, char k3, char k4) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int next(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int row(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static void transform(char[] pair, char k1, char k2, char k3, char k4) {
        throw new UnsupportedOperationException(MISSING);
    }
}
