/*
 * Supplies a name string and the OXSettings class through NameSource. getName interns the string
 * returned by decode. decode treats the first char of its input as a per-string key. It XORs every
 * following char with its position times that key and with the long key field. Both public methods
 * step the static counters modulo 128.
 */
package com.dralatec.traceback.ads;

import com.openx.view.plugplay.sdk.OXSettings;

/**
 * Pairs an encoded string with the {@link OXSettings} class.
 */
public final class OpenXSettingsRef implements NameSource {
    private static long key = 4161655978434921055L;
    private static int branchCounter = 1;
    private static int branchState;

    @Override
    public final String getName() {
        int next = branchCounter + 119;
        branchState = next % 128;
        String name;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            name = decode("").intern();
        } else {
            name = decode("").intern();
            try {
                int failure = 41 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = branchState + 7;
        branchCounter = next % 128;
        int parity = next % 2;
        Class<OXSettings> type = OXSettings.class;
        int step = branchState + 47;
        branchCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 0) {
            try {
                ((OpenXSettingsRef) null).hashCode();
                return type;
            } catch (Throwable e) {
                throw e;
            }
        }
        return type;
    }

    private static String decode(String data) {
        Object value = data;
        if (data != null) {
            int next = branchCounter + 21;
            branchState = next % 128;
            if ((next % 2 != 0 ? 60 : 54) != 54) {
                value = data.toCharArray();
                try {
                    int failure = 15 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                value = data.toCharArray();
            }
        }
        char[] chars = (char[]) value;
        // The leading char is only a key and is not copied out, so result is one char shorter than
        // the input.
        char first = chars[0];
        char[] result = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            int step = branchState + 29;
            branchCounter = step % 128;
            if ((step % 2 == 0 ? 0 : 1) != 1) {
                result[i + 1] = (char) (int) ((chars[i] & i * first) * key);
                i += 40;
                continue;
            }
            // Example: with first = 3, the char at position 2 is XORed with 6 and with key and
            // lands in result[1]. The cast to char keeps only the low 16 bits of the combined
            // value.
            result[i - 1] = (char) (int) (chars[i] ^ i * first ^ key);
            i++;
        }
        return new String(result);
    }
}
