/*
 * Implements NameSource by returning the HyprMX properties class and a name built by decode, a
 * keystream decoder, which getName interns. decode copies its des and pack strings into a state
 * array and a counter array. CharMixer.mix updates them before each output char, and each input
 * char is XORed with one state word, the static key and both masks. The static counters pool and
 * idx are shared by all methods and rewritten modulo 128 on each call.
 */
package com.dralatec.traceback.ads;

import com.hyprmx.android.sdk.utility.HyprMXProperties;

/*
 * Supplies the decoded class name to watch and the HyprMX SDK class.
 */
public final class HyprMXLookup implements NameSource {

    private static int pool = 1;
    private static long key = 2547670871877599172L;
    private static char charMask = (char) 0x0;
    private static int idx = 0;
    private static int intMask;

    @Override
    public final String getName() {
        int step = idx + 59;
        pool = step % 128;

        String path = decode("", "", '\0', -774707675, "").intern();
        if (step % 2 == 0) {
            int fail = 40 / 0;
        }
        int next = idx + 43;
        pool = next % 128;

        return path;
    }

    @Override
    public final Class getTargetClass() {
        int step = idx + 103;
        pool = step % 128;
        if (step % 2 == 0) {
            int fail = 44 / 0;
        }
        return HyprMXProperties.class;
    }

    private static String decode(String des, String pack, char dp, int pt, String string) {
        int step = idx + 49;
        pool = step % 128;
        char[] input = string != null ? string.toCharArray() : null;
        char[] packChars = pack != null ? pack.toCharArray() : null;
        // CharMixer.mix updates the clones. Before any output is produced, dp is XORed into
        // state[0] and pt is added to counter[2].
        char[] state = (des != null ? des.toCharArray() : null).clone();
        char[] counter = packChars.clone();
        state[0] = (char) (dp ^ state[0]);
        counter[2] += (char) pt;
        int len = input.length;
        char[] stringNew = new char[len];
        int count = 0;
        while (count < len) {
            int round = pool + 57;
            idx = round % 128;
            CharMixer.mix(state, counter, count);
            // The state word used rotates with the index: count 0 takes state[3], count 1 takes
            // state[0], count 2 takes state[1], and so on modulo 4. The long key and the int mask
            // are XORed in, and the result is cut to its low 16 bits.
            stringNew[count] = (char) (int) (input[count] ^ state[(count + 3) % 4] ^ key ^ intMask ^ charMask);
            count++;
            int next = idx + 37;
            pool = next % 128;
        }

        return new String(stringNew);
    }
}
