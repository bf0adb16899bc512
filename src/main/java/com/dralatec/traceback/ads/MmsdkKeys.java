/*
 * Supplies, through NameSource, a name string rebuilt by decodeBytes and the imported MMSDK class
 * object. getName always asks for the reversed form. decodeBytes slices charTable by a layout of
 * offset, length, shift and rotation, unpacks with ISO-8859-1 flag bytes, rotates left, reverses
 * when asked and subtracts the shift. keyIndexA and keyIndexB are shared by all calls and their
 * parity picks branches, so results depend on how many calls came earlier.
 */
package com.dralatec.traceback.ads;

import com.millennialmedia.MMSDK;

public final class MmsdkKeys implements NameSource {

    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    /**
     * Table that decodeBytes copies length chars from, starting at offset.
     */
    private static char[] charTable = {};

    /**
     * Decodes with reverse set to true, interns the result and returns it after the counter
     * update.
     */
    @Override
    public final String getName() {
        int step = keyIndexA + 83;
        keyIndexB = step % 128;
        int parity = step % 2;
        String str = decodeBytes(new int[]{}, "", true).intern();
        int nextStep = keyIndexA + 29;
        keyIndexB = nextStep % 128;
        if ((nextStep % 2 != 0 ? 56 : 74) != 56) {
            return str;
        }
        try {
            int trap = 23 / 0;
            return str;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns MMSDK.class after advancing keyIndexB twice from keyIndexA.
     */
    @Override
    public final Class getTargetClass() {
        int step = keyIndexA + 47;
        keyIndexB = step % 128;
        int parity = step % 2;
        Class<MMSDK> cls = MMSDK.class;
        int nextStep = keyIndexA + 3;
        keyIndexB = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : 57) != 1) {
            return cls;
        }
        try {
            int length = ((Object[]) null).length;
            return cls;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Rebuilds a string from a slice of the char table: unpack, rotate, optionally reverse, then shift.
    private static String decodeBytes(int[] layout, String flagText, boolean reverse) {
        try {
            // ISO-8859-1 yields one byte per char, so flag j matches char j; a null flagText
            // disables unpacking.
            byte[] flagBytes = (byte[]) (flagText != null ? flagText.getBytes("ISO-8859-1") : flagText);
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            char[] decoded;
            // True only when flag bytes exist; without them the copied slice is used as is.
            if ((flagBytes != null ? 0 : 1) != 1) {
                decoded = new char[length];
                char previous = '\0';
                for (int j = 0; j < length; j++) {
                    if (flagBytes[j] == 1) {
                        int step = keyIndexA + 119;
                        keyIndexB = step % 128;
                        if (step % 2 != 0) {
                            decoded[j] = (char) ((chars[j] + 0 >> 1) + previous);
                        } else {
                            // Example: chars[j] = 15 with previous output 20 gives 15*2+1-20 = 11.
                            decoded[j] = (char) ((chars[j] << 1) + 1 - previous);
                        }
                    } else {
                        // Flag 0 doubles the char and subtracts the previous output char, with no
                        // added 1.
                        decoded[j] = (char) ((chars[j] << 1) - previous);
                    }
                    previous = decoded[j];
                }
            } else {
                decoded = chars;
            }
            // On the odd path the first rotation chars move to the end and the rest shift to the
            // front; for length 5 and rotation 2, split is 3.
            if (rotation > 0) {
                int step = keyIndexB + 123;
                keyIndexA = step % 128;
                char[] copy;
                int split;
                if (step % 2 == 0) {
                    copy = new char[length];
                    System.arraycopy(decoded, 1, copy, 0, length);
                    System.arraycopy(copy, 1, decoded, length / rotation, rotation);
                    split = length * rotation;
                } else {
                    copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    split = length - rotation;
                    System.arraycopy(copy, 0, decoded, split, rotation);
                }
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] output;
            // Reversal writes into a new array, leaving decoded untouched.
            if (reverse) {
                int step = keyIndexA + 3;
                keyIndexB = step % 128;
                int parity = step % 2;
                output = new char[length];
                for (int j = 0; j < length; j++) {
                    output[j] = decoded[length - j - 1];
                }
            } else {
                output = decoded;
            }
            // Runs only for a positive shift; each char loses layout[2].
            if ((shift > 0 ? 1 : 0) == 1) {
                for (int j = 0; (j < length ? 1 : 0) == 1; j++) {
                    output[j] -= layout[2];
                }
            }
            return new String(output);
        } catch (Throwable error) {
            // Failures, checked or not, reach the caller as the original throwable.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Erased cast lets a checked throwable escape undeclared; callers use the RuntimeException
     * return only as a throw target.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
