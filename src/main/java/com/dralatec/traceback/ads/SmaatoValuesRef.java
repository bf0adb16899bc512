/*
 * Supplies a name string and the Smaato Values class through NameSource. getName passes decode a
 * seed, a four-char key, a seed mask, a key offset and the encoded data. decode copies the seed
 * and key and alters one char of each. For each data char it then advances both copies through
 * SeedStream and XORs the char with one seed slot and the three static key fields. Both public
 * methods step the static counters modulo 128.
 */
package com.dralatec.traceback.ads;

import com.smaato.soma.bannerutilities.constant.Values;

/**
 * Pairs an encoded string with the {@link Values} class.
 */
public final class SmaatoValuesRef implements NameSource {
    private static int branchState;
    private static long longKey;
    private static char charKey = '\u92dc';
    private static int branchCounter = 1;
    private static int intKey;

    @Override
    public final String getName() {
        int next = branchCounter + 15;
        branchState = next % 128;
        String name;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            name = decode("", "\0\0\0\0", '\0', -1858271648, "").intern();
        } else {
            name = decode("", "\0\0\0\0", '\0', -1858271648, "").intern();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = branchCounter + 41;
        branchState = next % 128;
        int parity = next % 2;
        Class<Values> type = Values.class;
        int step = branchState + 75;
        branchCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return type;
        }
        try {
            int failure = 84 / 0;
            return type;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static String decode(String seed, String key, char seedMask, int keyOffset, String data) {
        Object dataValue = data;
        Object keyValue = key;
        Object seedValue = seed;
        int zero = 0;
        if ((data != null ? 0 : 1) == 0) {
            int next = branchCounter + 1;
            branchState = next % 128;
            int parity = next % 2;
            dataValue = data.toCharArray();
        }
        char[] dataChars = (char[]) dataValue;
        if (key != null) {
            int next = branchState + 33;
            branchCounter = next % 128;
            int parity = next % 2;
            keyValue = key.toCharArray();
        }
        char[] keyChars = (char[]) keyValue;
        if (seed != null) {
            int next = branchState + 23;
            branchCounter = next % 128;
            int parity = next % 2;
            seedValue = seed.toCharArray();
        }
        // SeedStream.advance changes these arrays in place, so working on clones leaves the
        // caller's arrays untouched. seedState needs four slots because it is read modulo 4 below,
        // and keyState needs at least three.
        char[] seedState = ((char[]) seedValue).clone();
        char[] keyState = keyChars.clone();
        seedState[0] = (char) (seedMask ^ seedState[0]);
        // The int offset is cut to 16 bits before it is added. For example, an offset of 70000
        // adds 4464, and the sum wraps within char.
        keyState[2] += (char) keyOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            SeedStream.advance(seedState, keyState, index);
            // Index 0 reads seed slot 3, index 1 reads slot 0, and so on in a cycle. longKey and
            // intKey are XORed in whole, but the char cast keeps only the low 16 bits.
            result[index] = (char) (int) (dataChars[index] ^ seedState[(index + 3) % 4] ^ longKey ^ intKey ^ charKey);
        }
        String decoded = new String(result);
        int next = branchState + 111;
        branchCounter = next % 128;
        if ((next % 2 == 0 ? 1 : zero) != 1) {
            return decoded;
        }
        try {
            int nullLength = ((Object[]) null).length;
            return decoded;
        } catch (Throwable e) {
            throw e;
        }
    }
}
