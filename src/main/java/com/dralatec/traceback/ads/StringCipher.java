// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

public final class StringCipher {
    private static final String MISSING = "the string data is not part of this source";

    private StringCipher() {
    }

    public static char[] apply(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static char[] decipher(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static char[] decrypt(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static void decryptBlock(char[] block, int[] key, boolean encrypt) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static char[] expand(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }

    public static char[] transform(long key, char[] data) {
        throw new UnsupportedOperationException(MISSING);
    }
}
