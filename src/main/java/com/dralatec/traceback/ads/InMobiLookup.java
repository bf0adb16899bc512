/*
 * Implements NameSource by returning the InMobi SDK class and a class name decoded with a keyed
 * square-grid pair cipher, which getName interns. getName picks the output length and the shift
 * byte from the parity of a counter step, then decodes. decode walks the input two characters at a
 * time. It relies on CharCipher to map characters to grid rows and columns and back to cell
 * indices into alphabet. The static counters pool and idx are shared by all methods and rewritten
 * modulo 128 on each call.
 */
package com.dralatec.traceback.ads;

import com.inmobi.sdk.InMobiSdk;

/*
 * Supplies the decoded class name to watch and the InMobi SDK class.
 */
public final class InMobiLookup implements NameSource {
    private static char gridKey = (char) 0x4;
    private static int pool = 1;
    private static int idx = 0;
    private static char[] alphabet = { };

    @Override
    public final String getName() {
        int step = idx + 61;
        pool = step % 128;

        int len;
        int mod;
        // The parity of step selects one of two length and shift pairs. With idx at 0 the step is
        // 61, which is odd, giving length 0x18 = 24 and shift 0x6E = 110.
        if (step % 2 == 0) {
            len = 0x2E;
            mod = 0x30;
        } else {
            len = 0x18;
            mod = 0x6E;
        }

        final String path = decode("", len, (byte) mod).intern();
        return path;
    }

    @Override
    public final Class getTargetClass() {
        int step = idx + 107;
        pool = step % 128;
        if (step % 2 == 0) {
            ((InMobiLookup) null).superHashCode();
        }
        int next = pool + 27;
        idx = next % 128;
        if (next % 2 != 0) {
            ((InMobiLookup) null).superHashCode();
        }
        return InMobiSdk.class;
    }

    /**
     * Turns des into len characters. An odd trailing character is handled alone by subtracting
     * mod, and every remaining pair is then decoded as a unit.
     */
    private static String decode(String des, int len, byte mod) {
        int step = idx + 113;
        pool = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        char[] chars = des != null ? des.toCharArray() : null;

        final char[] sq = alphabet;
        final char sd = gridKey;
        char[] st = new char[len];
        // With an odd length the last character cannot form a pair, so len drops by one and that
        // character is shifted down by mod. For example, length 5 decodes index 4 here and the
        // pairs 0-1 and 2-3 in the loop.
        if (len % 2 != 0) {
            len--;
            st[len] = (char) (chars[len] - mod);
        }
        if (len > 1) {
            int i = 0;
            while (i < len) {
                final char c1 = chars[i];
                final char c2 = chars[i + 1];
                // Equal pairs are not looked up in the grid; both characters are only shifted down
                // by mod.
                if (c1 == c2) {
                    st[i] = (char) (c1 - mod);
                    st[i + 1] = (char) (c2 - mod);
                } else {
                    final int r1 = CharCipher.rowOf(c1, sd);
                    final int col1 = CharCipher.colOf(c1, sd);
                    final int r2 = CharCipher.rowOf(c2, sd);
                    final int col2 = CharCipher.colOf(c2, sd);
                    // Both characters are in the same column: each moves to the row given by
                    // CharCipher.offsetOf and keeps its column.
                    if (col1 == col2) {
                        final int r1p = CharCipher.offsetOf(r1, sd);
                        final int r2p = CharCipher.offsetOf(r2, sd);
                        final int a1 = CharCipher.cellAt(r1p, col1, sd);
                        final int a2 = CharCipher.cellAt(r2p, col2, sd);
                        st[i] = sq[a1];
                        st[i + 1] = sq[a2];
                    } else if (r1 == r2) {
                        int round = idx + 7;
                        pool = round % 128;
                        final int c1p = CharCipher.offsetOf(col1, sd);
                        final int c2p = CharCipher.offsetOf(col2, sd);
                        final int a1 = CharCipher.cellAt(r1, c1p, sd);
                        final int a2 = CharCipher.cellAt(r2, c2p, sd);
                        st[i] = sq[a1];
                        st[i + 1] = sq[a2];
                    } else {
                        final int a1 = CharCipher.cellAt(r1, col2, sd);
                        final int a2 = CharCipher.cellAt(r2, col1, sd);
                        st[i] = sq[a1];
                        st[i + 1] = sq[a2];
                    }
                }
                i += 2;
            }
        }

        final String plain = new String(st);
        return plain;
    }

    // Called on a null receiver to raise a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
