/*
 * Supplies, through NameSource, a name string rebuilt at call time by decodeBytes and the imported
 * AdManager class object. getName, getTargetClass and decodeBytes all read and write the two
 * static counters keyIndexA and keyIndexB, so which parity branch runs depends on how many calls
 * this class has seen before. decodeBytes copies a slice of charTable chosen by a four-int layout.
 * It then runs, in fixed order, an optional unpacking pass driven by flag bytes, a left rotation,
 * an optional reversal and a subtraction of the shift value.
 */
package com.dralatec.traceback.ads;

import com.rfm.sdk.AdManager;

public final class AdManagerKeys implements NameSource {

    /**
     * Counters shared by all calls on the class; each update is reduced modulo 128, so they stay
     * in 0..127 and their parity selects branches.
     */
    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    /**
     * Source of every string decodeBytes builds; a layout names an offset and a length inside this
     * table.
     */
    private static char[] charTable = {};

    /**
     * Advances keyIndexA from keyIndexB before and after decoding, so each call changes the
     * counter state seen by later calls.
     */
    @Override
    public final String getName() {
        int step = keyIndexB + 61;
        keyIndexA = step % 128;
        int parity = step % 2;
        // intern returns the pooled instance, so repeated calls give the same String object for
        // equal text.
        String str = decodeBytes(new int[]{}, "", false).intern();
        int nextStep = keyIndexB + 115;
        keyIndexA = nextStep % 128;
        int nextParity = nextStep % 2;
        return str;
    }

    /**
     * Returns AdManager.class on both parity paths; only the counter updates differ between them.
     */
    @Override
    public final Class getTargetClass() {
        int step = keyIndexB + 23;
        keyIndexA = step % 128;
        int parity = step % 2;
        int zero = 0;
        Class<AdManager> cls;
        if ((parity == 0 ? 1 : 0) != 0) {
            cls = AdManager.class;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            cls = AdManager.class;
        }
        // This update writes keyIndexB from keyIndexA, the reverse direction of the first update
        // in this method.
        int nextStep = keyIndexA + 97;
        keyIndexB = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : zero) != 0) {
            try {
                ((AdManagerKeys) null).superHashCode();
                return cls;
            } catch (Throwable e) {
                throw e;
            }
        }
        return cls;
    }

    // Rebuilds a string from a slice of the char table: unpack, rotate, optionally reverse, then shift.
    private static String decodeBytes(int[] layout, String flagText, boolean reverse) {
        try {
            // Starts as the string and is replaced by its bytes only when flagText is non-null; a
            // null flagText leaves null, which skips the unpacking pass below.
            Object flags = flagText;
            int step = keyIndexA + 39;
            keyIndexB = step % 128;
            int parity = step % 2;
            int index = 0;
            convert: {
                if (parity != 0) {
                    try {
                        ((AdManagerKeys) null).superHashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (flagText == null) {
                        break convert;
                    }
                } else if ((flagText != null ? 1 : 0) != 1) {
                    break convert;
                }
                int innerStep = keyIndexA + 13;
                keyIndexB = innerStep % 128;
                int innerParity = innerStep % 2;
                // ISO-8859-1 maps each char to exactly one byte, so flagBytes[j] lines up with
                // output char j.
                flags = flagText.getBytes("ISO-8859-1");
            }
            byte[] flagBytes = (byte[]) flags;
            // Layout order is offset, length, shift, rotation; length fixes the size of every
            // buffer below.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = charTable;
            char[] chars = new char[length];
            // Throws if offset plus length runs past the end of charTable.
            System.arraycopy(table, offset, chars, 0, length);
            char[] decoded;
            if (flagBytes != null) {
                int innerStep = keyIndexA + 25;
                keyIndexB = innerStep % 128;
                int innerParity = innerStep % 2;
                decoded = new char[length];
                char previous = '\0';
                for (int j = 0; j < length; j++) {
                    // A flag byte of 1 selects the odd variant, which adds 1 after doubling.
                    if ((flagBytes[j] == 1 ? 58 : 41) != 41) {
                        // Example: if the previous output is 20 and chars[j] is 15 with flag 1,
                        // the result is 15*2+1-20 = 11.
                        decoded[j] = (char) ((chars[j] << 1) + 1 - previous);
                    } else {
                        decoded[j] = (char) ((chars[j] << 1) - previous);
                    }
                    // Each char depends on the one decoded before it, so this pass must run front
                    // to back.
                    previous = decoded[j];
                }
            } else {
                decoded = chars;
            }
            // Left rotation: for "abcde" with rotation 2, split is 3, "ab" moves to the end and
            // "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                int innerStep = keyIndexA + 39;
                keyIndexB = innerStep % 128;
                int innerParity = innerStep % 2;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] output;
            // Only a true reverse builds a new reversed array; otherwise the rotated buffer is
            // passed on unchanged.
            if ((reverse ? 1 : 0) != 1) {
                output = decoded;
            } else {
                int innerStep = keyIndexB + 93;
                keyIndexA = innerStep % 128;
                if (innerStep % 2 == 0) {}
                output = new char[length];
                for (int j = 0; j < length; j++) {
                    int loopStep = keyIndexB + 7;
                    keyIndexA = loopStep % 128;
                    int loopParity = loopStep % 2;
                    output[j] = decoded[length - j - 1];
                }
            }
            // Zero or negative shift leaves the chars as they are; a positive shift is subtracted
            // from every char.
            if ((shift > 0 ? 1 : 0) == 1) {
                int innerStep = keyIndexB + 93;
                keyIndexA = innerStep % 128;
                int innerParity = innerStep % 2;
                for (; index < length; index++) {
                    output[index] -= layout[2];
                }
            }
            return new String(output);
        } catch (Throwable error) {
            // Passes any failure, including the checked UnsupportedEncodingException, on to the
            // caller without wrapping.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable escapes unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Calls Object.hashCode directly, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
