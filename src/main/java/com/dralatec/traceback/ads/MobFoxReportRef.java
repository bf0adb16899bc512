/*
 * Supplies a name string and the MobFoxReport class through the NameSource methods. getName passes
 * a packed int array and a length of 35 to decode. decode splits each pair of ints into a
 * four-char block, runs the block through BlockCipher with a copy of cipherKey, and keeps the
 * first length chars of the output. The resulting string is interned. Both public methods step the
 * static counters modulo 128, and decode picks its setup from the parity of one of those counters.
 */
package com.dralatec.traceback.ads;

import com.mobfox.sdk.logging.MobFoxReport;

/**
 * Pairs an encoded string with the {@link MobFoxReport} class.
 */
public final class MobFoxReportRef implements NameSource {
    private static int branchCounter = 1;
    private static int branchState;
    private static int[] cipherKey = {};

    @Override
    public final String getName() {
        int next = branchCounter + 25;
        branchState = next % 128;
        int parity = next % 2;
        String name = decode(new int[]{}, 35).intern();
        int step = branchState + 1;
        branchCounter = step % 128;
        int stepParity = step % 2;
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = branchCounter + 119;
        branchState = next % 128;
        int parity = next % 2;
        Class<MobFoxReport> type = MobFoxReport.class;
        int step = branchState + 23;
        branchCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            try {
                int length = ((Object[]) null).length;
                return type;
            } catch (Throwable e) {
                throw e;
            }
        }
        return type;
    }

    private static String decode(int[] packed, int length) {
        int next = branchCounter + 29;
        branchState = next % 128;
        char[] output;
        int[] key;
        char[] block;
        int index;
        if ((next % 2 != 0 ? 1 : 0) != 0) {
            block = new char[2];
            output = new char[packed.length >>> 0];
            // Each call works on a clone, so changes BlockCipher makes to the key never reach
            // cipherKey or the next call.
            key = cipherKey.clone();
            index = 1;
        } else {
            block = new char[4];
            output = new char[packed.length << 1];
            key = cipherKey.clone();
            index = 0;
        }
        for (; (index < packed.length ? 0 : 1) != 1; index += 2) {
            int step = branchState + 89;
            branchCounter = step % 128;
            int parity = step % 2;
            // Each int carries two 16-bit chars, high half first, so a pair of ints fills one
            // four-char block. packed therefore needs an even length, or packed[index + 1] runs
            // past its end.
            block[0] = (char) (packed[index] >> 16);
            block[1] = (char) packed[index];
            int nextIndex = index + 1;
            block[2] = (char) (packed[nextIndex] >> 16);
            block[3] = (char) packed[nextIndex];
            BlockCipher.transform(block, key, false);
            int offset = index << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
        }
        // length trims whatever the last block padded out. A length larger than output throws
        // here.
        return new String(output, 0, length);
    }
}
