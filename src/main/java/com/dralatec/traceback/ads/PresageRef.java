/*
 * Supplies a name string and the Presage class through NameSource. getName has decode cut a slice
 * out of the static char table. decode can rebuild each char of the slice from a flag and the
 * previous char, then rotates the slice left and can reverse it. Last, it subtracts a shift from
 * every char, and getName interns the result. Both public methods step the static counters modulo
 * 128.
 */
package com.dralatec.traceback.ads;

import io.presage.Presage;

/**
 * Pairs an encoded string with the {@link Presage} class.
 */
public final class PresageRef implements NameSource {
    private static int branchState;
    private static int branchCounter = 1;
    private static char[] table = {};

    @Override
    public final String getName() {
        int next = branchState + 83;
        branchCounter = next % 128;
        int parity = next % 2;
        String name = decode(new int[]{}, "", true).intern();
        int step = branchCounter + 35;
        branchState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            return name;
        }
        try {
            ((PresageRef) null).hashCode();
            return name;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final Class getTargetClass() {
        int next = branchState + 17;
        branchCounter = next % 128;
        Class<Presage> type;
        if ((next % 2 == 0 ? 59 : 94) != 59) {
            type = Presage.class;
        } else {
            type = Presage.class;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        int step = branchCounter + 103;
        branchState = step % 128;
        int parity = step % 2;
        return type;
    }

    private static String decode(int[] params, String flags, boolean reverse) {
        try {
            Object flagValue = flags;
            int index = 0;
            if (flags != null) {
                int next = branchState + 75;
                branchCounter = next % 128;
                if ((next % 2 == 0 ? 0 : 1) != 0) {
                    // ISO-8859-1 gives one byte per char, so flagBytes[i] lines up with chars[i].
                    // flagBytes needs at least length entries.
                    flagValue = flags.getBytes("ISO-8859-1");
                } else {
                    flagValue = flags.getBytes("ISO-8859-1");
                    try {
                        int failure = 59 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            byte[] flagBytes = (byte[]) flagValue;
            // params holds four values: [0] is the start index into table, [1] the char count, [2]
            // the amount taken off each char, and [3] the left rotation. A start plus length past
            // the end of table makes arraycopy throw.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = table;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            char[] unpacked;
            if ((flagBytes != null ? 32 : 26) != 26) {
                unpacked = new char[length];
                char previous = '\0';
                // Each stored char is doubled and the previous rebuilt char subtracted, with 1
                // added where the flag byte is 1. Example: stored 5, previous 4, flag 1 gives 10 +
                // 1 - 4 = 7, and 7 becomes the previous for the next char.
                for (int i = 0; i < length; i++) {
                    if ((flagBytes[i] == 1 ? 0 : 1) != 1) {
                        unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unpacked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unpacked[i];
                }
            } else {
                unpacked = chars;
            }
            // Rotates left by rotation: with length 5 and rotation 2, ABCDE becomes CDEAB. A
            // rotation larger than length makes rest negative, and the copies then throw.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(unpacked, 0, copy, 0, length);
                int rest = length - rotation;
                System.arraycopy(copy, 0, unpacked, rest, rotation);
                System.arraycopy(copy, rotation, unpacked, 0, rest);
            }
            char[] ordered;
            if (reverse) {
                int next = branchCounter + 71;
                branchState = next % 128;
                int parity = next % 2;
                ordered = new char[length];
                for (int i = 0; (i < length ? 11 : 86) == 11; i++) {
                    int step = branchCounter + 15;
                    branchState = step % 128;
                    int stepParity = step % 2;
                    // Filling from the end leaves ordered as unpacked read backwards.
                    ordered[i] = unpacked[length - i - 1];
                }
            } else {
                ordered = unpacked;
            }
            if (shift > 0) {
                for (; index < length; index++) {
                    // Subtracts params[2], the same value as shift. A char below the shift wraps
                    // around modulo 65536.
                    ordered[index] -= params[2];
                }
            }
            return new String(ordered);
        } catch (Throwable error) {
            // Checked exceptions such as UnsupportedEncodingException from getBytes leave
            // unchanged and undeclared.
            throw sneakyThrow(error);
        }
    }

    /**
     * Rethrows any Throwable without declaring it, through the unchecked cast to the type
     * variable. The RuntimeException return type exists only so callers can write throw in front
     * of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
