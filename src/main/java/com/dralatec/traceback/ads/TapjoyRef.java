/*
 * Supplies a name string and the Tapjoy class through NameSource. getName picks a base of 127 or
 * 67 from a counter's parity and calls decode. decode turns its input into indexes into the static
 * char table and walks the input from its last element back to the first. It subtracts the offset
 * field from each table char it finds. The useBytes and useChars flags pick the input: bytes from
 * data first, then chars from text, then the codes array. getName interns the result.
 */
package com.dralatec.traceback.ads;

import com.tapjoy.Tapjoy;

/**
 * Pairs an encoded string with the {@link Tapjoy} class.
 */
public final class TapjoyRef implements NameSource {
    private static int branchCounter = 1;
    private static int branchState;
    private static int offset = 265;
    private static char[] table = {};
    private static boolean useChars = true;
    private static boolean useBytes = true;

    @Override
    public final String getName() {
        int next = branchCounter + 85;
        branchState = next % 128;
        // After adding 85, an even sum picks base 127 and an odd sum picks 67. If getName is the
        // first call on the class, branchCounter is 1, the sum is 86, and the base is 127.
        return decode((next % 2 != 0 ? 1 : 0) != 1 ? 127 : 67, null, null, "").intern();
    }

    @Override
    public final Class getTargetClass() {
        int next = branchState + 105;
        branchCounter = next % 128;
        Class<Tapjoy> type;
        if ((next % 2 == 0 ? 28 : 67) != 67) {
            type = Tapjoy.class;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            type = Tapjoy.class;
        }
        return type;
    }

    private static String decode(int base, String text, int[] codes, String data) {
        try {
            Object dataValue = data;
            Object textValue = text;
            if (data != null) {
                int next = branchState + 37;
                branchCounter = next % 128;
                int parity = next % 2;
                // ISO-8859-1 maps each char below 256 to one byte. Java bytes are signed, so a
                // byte of -5 with base 127 reads table[122].
                dataValue = data.getBytes("ISO-8859-1");
            }
            byte[] bytes = (byte[]) dataValue;
            if (text != null) {
                int next = branchState + 35;
                branchCounter = next % 128;
                if (next % 2 == 0) {
                    textValue = text.toCharArray();
                    try {
                        ((TapjoyRef) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    textValue = text.toCharArray();
                }
            }
            char[] chars = (char[]) textValue;
            char[] source = table;
            int delta = offset;
            boolean bytesMode = useBytes;
            int i = 0;
            // In bytes mode the base is added to each byte, while the char and code modes below
            // subtract it. In every mode result[0] comes from the last input element, so the
            // output is reversed.
            if (bytesMode) {
                int length = bytes.length;
                char[] result = new char[length];
                for (; (i < length ? 84 : 51) != 51; i++) {
                    int step = branchCounter + 117;
                    branchState = step % 128;
                    int parity = step % 2;
                    // Example: a byte of 10 with base 127 reads table[137]. If that held 300, the
                    // output char would be 300 - 265 = 35.
                    result[i] = (char) (source[bytes[length - 1 - i] + base] - delta);
                }
                return new String(result);
            }
            if ((useChars ? 12 : 54) != 54) {
                int length = chars.length;
                char[] result = new char[length];
                for (; (i < length ? 25 : 91) == 25; i++) {
                    int step = branchState + 117;
                    branchCounter = step % 128;
                    int parity = step % 2;
                    result[i] = (char) (source[chars[length - 1 - i] - base] - delta);
                }
                return new String(result);
            }
            // Reached only when both useBytes and useChars are false. codes must then be non-null,
            // or reading its length throws.
            int length = codes.length;
            char[] result = new char[length];
            for (int j = 0; (j < length ? 29 : 78) != 78; j++) {
                result[j] = (char) (source[codes[length - 1 - j] - base] - delta);
            }
            String decoded = new String(result);
            int step = branchCounter + 39;
            branchState = step % 128;
            if (step % 2 != 0) {
                try {
                    int failure = 56 / 0;
                    return decoded;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return decoded;
        } catch (Throwable error) {
            // Any exception, checked or not, leaves through sneakyThrow unchanged.
            throw sneakyThrow(error);
        }
    }

    /**
     * Rethrows any Throwable without declaring it, through the unchecked cast to the type
     * variable. The RuntimeException return type exists only so the caller can write throw in
     * front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
