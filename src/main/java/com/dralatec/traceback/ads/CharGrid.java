// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

public final class CharGrid {
    /**
     * Message carried by every exception below.
     */
    private static final String MISSING = "the string data is not part of this source";

    /**
     * Private, since the class holds only static members.
     */
    private CharGrid() {
    }

    /**
     * Always throws UnsupportedOperationException, whatever index and size are.
     */
    public static int advance(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int column(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int columnOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int index(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int indexAt(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int indexOf(int row, int column, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int next(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int row(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int rowOf(char c, char size) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as advance.
     */
    public static int shiftIndex(int index, char size) {
        throw new UnsupportedOperationException(MISSING);
    }
}
