/*
 * Supplies, through NameSource, a name string rebuilt by decodeString and the imported AppTracker
 * class object. getName picks the reversal flag from the parity of a counter step, so two
 * successive calls may decode with different settings. decodeString follows the same pipeline as
 * the other key classes here: slice charTable by layout, unpack with flag bytes, rotate left,
 * optionally reverse, then subtract the shift. The static counters keyIndexA and keyIndexB are
 * advanced by every method except rethrowUnchecked.
 */
package com.dralatec.traceback.ads;

import com.apptracker.android.track.AppTracker;

public final class AppTrackerKeys implements NameSource {

    /**
     * Shared counters kept in 0..127 by the modulo 128 updates; their parity chooses branches.
     */
    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    /**
     * Table that decodeString slices by offset and length.
     */
    private static char[] charTable = {};

    /**
     * When keyIndexB + 109 is even the string is decoded without reversal, when odd with reversal;
     * the result is interned either way.
     */
    @Override
    public final String getName() {
        int step = keyIndexB + 109;
        keyIndexA = step % 128;
        return ((step % 2 == 0 ? 0 : 1) != 1
                ? decodeString(new int[]{}, "", false)
                : decodeString(new int[]{}, "", true)).intern();
    }

    /**
     * Returns AppTracker.class; only the two counter updates precede it.
     */
    @Override
    public final Class getTargetClass() {
        int step = keyIndexB + 115;
        keyIndexA = step % 128;
        int parity = step % 2;
        Class<AppTracker> cls = AppTracker.class;
        int nextStep = keyIndexA + 101;
        keyIndexB = nextStep % 128;
        int nextParity = nextStep % 2;
        return cls;
    }

    // Rebuilds a string from a slice of the char table: unpack, rotate, optionally reverse, then shift.
    private static String decodeString(int[] layout, String flagText, boolean reverse) {
        try {
            // Holds the flag string and becomes its byte array when non-null; null means no
            // unpacking pass.
            Object flags = flagText;
            if (flagText != null) {
                int step = keyIndexA + 89;
                keyIndexB = step % 128;
                int parity = step % 2;
                flags = flagText.getBytes("");
            }
            byte[] flagBytes = (byte[]) flags;
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            char[] decoded;
            // With flag bytes, each char is doubled and the previous output char subtracted, plus
            // 1 on the flag-1 path; the running dependency forces front-to-back order.
            if (flagBytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int j = 0; j < length; j++) {
                    if (flagBytes[j] == 1) {
                        int step = keyIndexA + 85;
                        keyIndexB = step % 128;
                        if ((step % 2 != 0 ? 1 : 0) != 1) {
                            decoded[j] = (char) ((chars[j] << 1) + 1 - previous);
                        } else {
                            decoded[j] = (char) ((chars[j] % 1 << 1) / previous);
                        }
                    } else {
                        // Example: chars[j] = 10 after a previous output of 0 gives 20, which then
                        // becomes previous for the next char.
                        decoded[j] = (char) ((chars[j] << 1) - previous);
                    }
                    previous = decoded[j];
                }
            } else {
                decoded = chars;
            }
            // Rotates left by rotation places through a full copy, since source and target overlap
            // in decoded.
            if ((rotation > 0 ? 1 : 0) != 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
                int step = keyIndexA + 23;
                keyIndexB = step % 128;
                int parity = step % 2;
            }
            char[] output;
            // This test is true only when reverse is true; in that case a new array receives the
            // chars in reverse order.
            if ((reverse ? 0 : 1) == 0) {
                output = new char[length];
                int j = 0;
                while ((j < length ? 41 : 73) == 41) {
                    output[j] = decoded[length - j - 1];
                    j++;
                    int step = keyIndexA + 51;
                    keyIndexB = step % 128;
                    if (step % 2 != 0) {}
                }
            } else {
                output = decoded;
            }
            // A shift of zero or less skips the subtraction; otherwise layout[2] is taken from
            // each output char.
            if ((shift > 0 ? 98 : 86) == 98) {
                for (int j = 0; (j < length ? 0 : 1) != 1; j++) {
                    int step = keyIndexA + 109;
                    keyIndexB = step % 128;
                    int parity = step % 2;
                    output[j] -= layout[2];
                }
            }
            return new String(output);
        } catch (Throwable error) {
            // Rethrows the original failure unchanged, whether checked or not.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so a checked throwable passes out undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
