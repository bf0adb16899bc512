// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

/**
 * Offers only static methods, and every one of them throws UnsupportedOperationException carrying
 * MISSING, so a caller gets that exception and never a value.
 */
public final class GridCipher {
    /**
     * The message given to every exception the methods throw.
     */
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private so the class is never instantiated.
     */
    private GridCipher() {
    }

    /**
     * Like every method here, the arguments are never read before the exception is thrown.
     */
    public static int cell(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int cellIndex(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int column(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int columnOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int indexOf(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int next(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int row(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int rowOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int shift(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static int step(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }
}
