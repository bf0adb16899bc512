/*
 * Implements NameSource by returning the IronSource class and a 38-character name decoded with a
 * keyed square-grid pair cipher, then interned. decode reads the obf string two characters at a
 * time. It resolves rows, columns and cell indices through CharCipher and looks the results up in
 * alphabet. The static counters pool and idx are shared across the methods and rewritten modulo
 * 128 on each call.
 */
package com.dralatec.traceback.ads;

import com.ironsource.mediationsdk.IronSource;

/*
 * Supplies the decoded class name to watch and the IronSource SDK class.
 */
public final class IronSourceLookup implements NameSource {

    private static int idx = 0;
    private static int pool = 1;
    private static char[] alphabet = { };
    private static char gridKey = (char) 0x4;

    @Override
    public final String getName() {
        int step = idx + 5;
        pool = step % 128;
        // The length 38 is even, so decode skips the trailing-character step and decodes 19 pairs.
        // The value 97 is the shift applied to equal pairs.
        String name = decode("", 38, (byte) 97).intern();
        int next = pool + 99;
        idx = next % 128;
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int step = pool + 31;
        idx = step % 128;
        if (step % 2 != 0) {
            int fail = 51 / 0;
        }
        int next = pool + 15;
        idx = next % 128;
        return IronSource.class;
    }

    /**
     * A null obf leaves chars null, so any len above zero fails on the first read of chars, while
     * len 0 yields an empty string.
     */
    private static String decode(String obf, int len, byte shift) {
        char[] chars = null;
        int step = pool + 11;
        idx = step % 128;
        if (obf != null) {
            int next = idx + 113;
            pool = next % 128;
            chars = obf.toCharArray();
            if (next % 2 == 0) {
                int fail = 65 / 0;
            }
        }

        final char[] table = alphabet;
        final char grid = gridKey;
        final char[] plain = new char[len];
        // An odd length decodes the final character alone by subtracting shift, leaving only an
        // even prefix for the pair loop.
        if (len % 2 != 0) {
            len--;
            plain[len] = (char) (chars[len] - shift);
        }
        if (len > 1) {
            int outer = idx + 71;
            pool = outer % 128;
            for (int i = 0; i < len; i += 2) {
                int round = idx + 43;
                pool = round % 128;
                char c1 = chars[i];
                char c2 = chars[i + 1];
                // Identical pairs bypass the grid and are only shifted down by shift.
                if (c1 == c2) {
                    int same = idx + 71;
                    pool = same % 128;
                    plain[i] = (char) (c1 - shift);
                    plain[i + 1] = (char) (c2 - shift);
                } else {
                    int r1 = CharCipher.rowOf(c1, grid);
                    int col1 = CharCipher.colOf(c1, grid);
                    int r2 = CharCipher.rowOf(c2, grid);
                    int col2 = CharCipher.colOf(c2, grid);
                    // The pair shares one column: both rows are advanced through offsetOf and the
                    // column is kept.
                    if (col1 == col2) {
                        int r1p = CharCipher.offsetOf(r1, grid);
                        int r2p = CharCipher.offsetOf(r2, grid);
                        int b1 = CharCipher.cellAt(r1p, col1, grid);
                        int b2 = CharCipher.cellAt(r2p, col2, grid);
                        plain[i] = table[b1];
                        plain[i + 1] = table[b2];
                        int after = idx + 95;
                        pool = after % 128;
                    } else if (r1 == r2) {
                        int c1p = CharCipher.offsetOf(col1, grid);
                        int c2p = CharCipher.offsetOf(col2, grid);
                        int b1 = CharCipher.cellAt(r1, c1p, grid);
                        int b2 = CharCipher.cellAt(r2, c2p, grid);
                        plain[i] = table[b1];
                        plain[i + 1] = table[b2];
                    } else {
                        int b1 = CharCipher.cellAt(r1, col2, grid);
                        int b2 = CharCipher.cellAt(r2, col1, grid);
                        plain[i] = table[b1];
                        plain[i + 1] = table[b2];
                    }
                }
            }
        }

        final String decoded = new String(plain);
        int last = pool + 121;
        idx = last % 128;
        if (last % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return decoded;
    }
}
