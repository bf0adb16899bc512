package com.dralatec.traceback.ads;

import com.vungle.publisher.VunglePub;
import com.vungle.warren.Vungle;

/**
 * Holders pairing encoded strings with the Vungle classes.
 */
public final class ClassRefs {

    /*
     * Vungle
     */
    public static final class VungleRef implements NameSource {
        private static int branchCounter = 1;
        private static int branchState;
        private static int offset = 34;
        private static char[] table = {};
        private static boolean useChars = true;
        private static boolean useBytes = true;

        @Override
        public final String getName() {
            int next = branchState + 113;
            branchCounter = next % 128;
            return decode((next % 2 == 0 ? 1 : 0) != 0 ? 30 : 127, null, null, "").intern();
        }

        @Override
        public final Class getTargetClass() {
            int next = branchState + 17;
            branchCounter = next % 128;
            int parity = next % 2;
            int step = branchState + 105;
            branchCounter = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                try {
                    int length = ((Object[]) null).length;
                    return Vungle.class;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return Vungle.class;
        }

        private static String decode(int base, String text, int[] codes, String data) {
            try {
                Object dataValue = data;
                Object textValue = text;
                int next = branchState + 91;
                branchCounter = next % 128;
                int parity = next % 2;
                if ((data != null ? 73 : 69) == 73) {
                    int step = branchCounter + 61;
                    branchState = step % 128;
                    int stepParity = step % 2;
                    dataValue = data.getBytes("");
                    int after = branchCounter + 55;
                    branchState = after % 128;
                    int afterParity = after % 2;
                }
                byte[] bytes = (byte[]) dataValue;
                char[] chars = (char[]) (text != null ? text.toCharArray() : textValue);
                char[] source = table;
                int delta = offset;
                boolean bytesMode = useBytes;
                int i = 0;
                if (bytesMode) {
                    int step = branchCounter + 103;
                    branchState = step % 128;
                    int stepParity = step % 2;
                    int length = bytes.length;
                    char[] result = new char[length];
                    for (; (i < length ? 92 : 1) != 1; i++) {
                        result[i] = (char) (source[bytes[length - 1 - i] + base] - delta);
                    }
                    return new String(result);
                }
                if (useChars) {
                    int length = chars.length;
                    char[] result = new char[length];
                    for (; i < length; i++) {
                        result[i] = (char) (source[chars[length - 1 - i] - base] - delta);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (; i < length; i++) {
                    result[i] = (char) (source[codes[length - 1 - i] - base] - delta);
                }
                return new String(result);
            } catch (Throwable error) {
                throw sneakyThrow(error);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /*
     * VunglePub
     */
    public static final class VunglePubRef implements NameSource {
        private static int branchCounter = 1;
        private static int branchState;
        private static char key1 = '\u33b8';
        private static char key3 = '\u0007';
        private static char key2 = '\u5d17';
        private static char key0 = '\u2b46';

        @Override
        public final String getName() {
            int next = branchCounter + 87;
            branchState = next % 128;
            int parity = next % 2;
            String name = decode("").intern();
            int step = branchState + 85;
            branchCounter = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 1) {
                return name;
            }
            try {
                int length = ((Object[]) null).length;
                return name;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public final Class getTargetClass() {
            int next = branchCounter + 121;
            branchState = next % 128;
            int parity = next % 2;
            Class<VunglePub> type = VunglePub.class;
            int step = branchState + 91;
            branchCounter = step % 128;
            int stepParity = step % 2;
            return type;
        }

        private static String decode(String data) {
            Object value = data;
            if (data != null) {
                int next = branchState + 65;
                branchCounter = next % 128;
                if ((next % 2 == 0 ? 3 : 16) != 3) {
                    value = data.toCharArray();
                } else {
                    value = data.toCharArray();
                    try {
                        int failure = 72 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            char[] chars = (char[]) value;
            char[] result = new char[chars.length];
            char[] pair = new char[2];
            for (int i = 0; (i < chars.length ? 0 : 1) != 1; i += 2) {
                int step = branchCounter + 47;
                branchState = step % 128;
                int parity = step % 2;
                pair[0] = chars[i];
                int nextIndex = i + 1;
                pair[1] = chars[nextIndex];
                PairCipher.transform(pair, key0, key1, key2, key3);
                result[i] = pair[0];
                result[nextIndex] = pair[1];
            }
            // the first decoded char holds the length of the text that follows
            char length = result[0];
            return new String(result, 1, length);
        }
    }
}
