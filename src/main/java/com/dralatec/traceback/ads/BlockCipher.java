// One of the helpers that the decoders of the code's hidden strings call. The string data is not part
// of this source, so it decodes nothing: each member throws.
package com.dralatec.traceback.ads;

public final class BlockCipher {
    /**
     * Message carried by every exception this class throws.
     */
    private static final String MISSING = "the string data is not part of this source";

    private BlockCipher() {
    }

    /**
     * Always throws UnsupportedOperationException; AppCountCallback.decodeString calls this for
     * each four-char block.
     */
    public static void process(char[] block, int[] key, boolean encrypt) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as process.
     */
    public static void processBlock(char[] block, int[] key, boolean encrypt) {
        throw new UnsupportedOperationException(MISSING);
    }

    /**
     * Throws the same exception as process.
     */
    public static void transform(char[] block, int[] key, boolean encrypt) {
        throw new UnsupportedOperationException(MISSING);
    }
}
