/*
 * Implements NameSource by returning the Fyber SDK class object and a class name built by decode,
 * which getName interns so that repeated calls share one String instance. getName decodes a
 * 15-character span of table starting at index 0, keyed by a fixed char mask. The static counters
 * pool and idx are shared by every method and are rewritten modulo 128 on each call, so their
 * values depend on the order and number of earlier calls.
 */
package com.dralatec.traceback.ads;

import com.fyber.Fyber;

/*
 * Supplies the decoded class name to watch and the Fyber SDK class.
 */
public final class FyberLookup implements NameSource {

    private static int pool = 1;
    private static int idx = 0;
    private static char[] table = { };
    private static long key = 6924556400542617005L;

    @Override
    public final String getName() {
        int step = idx + 93;
        pool = step % 128;
        String className = decode('\u2110', 0, 15).intern();
        int next = pool + 123;
        idx = next % 128;
        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = idx + 77;
        pool = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int next = idx + 85;
        pool = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return Fyber.class;
    }

    /**
     * Builds a string of the given length from table, starting at offset. On the branch taken when
     * the counter step is even, each output char is the table char XORed with i times key and then
     * with mask, truncated to 16 bits.
     */
    private static String decode(char mask, int offset, int length) {
        char[] chars = new char[length];
        int i = 0;
        while (true) {
            if (i >= length) {
                String decoded = new String(chars);
                int step = idx + 33;
                pool = step % 128;
                if (step % 2 == 0) {
                    ((FyberLookup) null).superHashCode();
                }
                return decoded;
            }
            int step = pool + 67;
            idx = step % 128;
            if (step % 2 != 0) {
                chars[i] = (char) (int) (table[offset >>> i] * (i + key) * mask);
                i += 58;
                continue;
            }
            // Example: at i = 0 the term i * key is zero, so the first output char is just
            // table[offset] ^ mask.
            chars[i] = (char) (int) (table[offset + i] ^ i * key ^ mask);
            i++;
        }
    }

    // Called on a null receiver to raise a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
