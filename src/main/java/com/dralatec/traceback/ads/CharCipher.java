// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

public final class CharCipher {
    /**
     * Message carried by every exception below.
     */
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private, since the class holds only static members.
     */
    private CharCipher() {
    }

    /**
     * Always throws UnsupportedOperationException, whatever row, column and size are.
     */
    public static int cellAt(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as cellAt.
     */
    public static int colOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as cellAt.
     */
    public static int combine(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws UnsupportedOperationException for any key and data and returns nothing.
     */
    public static char[] decrypt(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as cellAt.
     */
    public static int inverse(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as cellAt.
     */
    public static int offsetOf(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as cellAt.
     */
    public static int rowOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }
}
