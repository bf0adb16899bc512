/*
 * Supplies, through NameSource, a name string from decodeChars and the imported MediaBrixService
 * class object. decodeChars treats the first char of its input as a key and XORs each later char
 * with its position times that key and with seedLong. The static counters are advanced by each
 * method.
 */
package com.dralatec.traceback.ads;

import com.mediabrix.android.service.MediaBrixService;

public final class MediaBrixKeys implements NameSource {

    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    /**
     * Mixed into every decoded char; the cast to char keeps only its low 16 bits.
     */
    private static long seedLong = -6787697766807912072L;

    /**
     * Advances keyIndexB from keyIndexA, decodes and interns, then advances keyIndexA.
     */
    @Override
    public final String getName() {
        int step = keyIndexA + 43;
        keyIndexB = step % 128;
        int parity = step % 2;
        String str = decodeChars("").intern();
        int nextStep = keyIndexB + 91;
        keyIndexA = nextStep % 128;
        int nextParity = nextStep % 2;
        return str;
    }

    /**
     * Returns MediaBrixService.class after two counter updates.
     */
    @Override
    public final Class getTargetClass() {
        int step = keyIndexA + 89;
        keyIndexB = step % 128;
        int parity = step % 2;
        Class<MediaBrixService> cls = MediaBrixService.class;
        int nextStep = keyIndexA + 29;
        keyIndexB = nextStep % 128;
        int nextParity = nextStep % 2;
        return cls;
    }

    // The first char is the key; the rest is XORed with it, its position and the seed.
    private static String decodeChars(String encoded) {
        // Null input stays null and fails at the cast and index below.
        Object value = encoded;
        int step = keyIndexA + 81;
        keyIndexB = step % 128;
        int parity = step % 2;
        if ((encoded != null ? 45 : 41) != 41) {
            int innerStep = keyIndexA + 19;
            keyIndexB = innerStep % 128;
            int innerParity = innerStep % 2;
            value = encoded.toCharArray();
        }
        char[] chars = (char[]) value;
        char first = chars[0];
        int length = chars.length;
        int index = 1;
        // Output is one shorter than the input because the key char itself is dropped.
        char[] result = new char[length - 1];
        while ((index < chars.length ? 20 : 6) == 20) {
            int loopStep = keyIndexA + 55;
            keyIndexB = loopStep % 128;
            if (loopStep % 2 != 0) {
                result[index + 0] = (char) (int) ((chars[index] | index - first) - seedLong);
                index += 19;
                continue;
            }
            // Example: with key char 3 at index 2 the mask is 2*3 = 6, XORed with the seed; output
            // position is index - 1.
            result[index - 1] = (char) (int) (chars[index] ^ index * first ^ seedLong);
            index++;
        }
        return new String(result);
    }
}
