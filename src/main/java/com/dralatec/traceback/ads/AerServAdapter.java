/*
 * Supplies a name string and the AerServSdk class object through NameSource. getName builds its
 * string in decode, which unpacks ints into four-char blocks, runs each block through
 * BlockCipher.transform and cuts the buffer to a requested length. The static counters stateA and
 * stateB are shared by every method: each call adds a constant and stores the sum modulo 128.
 */
package com.dralatec.traceback.ads;

import com.aerserv.sdk.AerServSdk;

public final class AerServAdapter implements NameSource {
    private static int stateA = 1;
    private static int stateB = 0;
    private static int[] keyInts = new int[0];

    @Override
    public final String getName() {
        int i = stateA + 99;
        stateB = i % 128;
        int[] iArr;
        int length;
        // An odd sum picks length 93 and an even one 26; with stateA at 1 the sum is 100, so
        // length is 26.
        if ((i % 2 != 0 ? 47 : 4) != 47) {
            iArr = new int[]{};
            length = 26;
        } else {
            iArr = new int[]{};
            length = 93;
        }
        String intern = decode(iArr, length).intern();
        i = stateB + 49;
        stateA = i % 128;
        i %= 2;
        return intern;
    }

    @Override
    public final Class getTargetClass() {
        int i = stateB + 23;
        stateA = i % 128;
        i %= 2;
        Class<AerServSdk> cls = AerServSdk.class;
        i = stateA + 7;
        stateB = i % 128;
        i %= 2;
        return cls;
    }

    // Decodes an obfuscated string packed two chars per int.
    private static String decode(int[] iArr, int i) {
        int i2 = stateA + 15;
        stateB = i2 % 128;
        int i3 = i2 % 2;
        char[] cArr = new char[4];
        char[] cArr2 = new char[(iArr.length << 1)];
        // Each call gets its own copy, so whatever transform does to its key array never reaches
        // keyInts.
        int[] iArr2 = keyInts.clone();
        int i4 = 0;
        while ((i4 < iArr.length ? 57 : 8) != 8) {
            // Each int holds two chars, high 16 bits first, so two ints make one block and iArr is
            // read in steps of two.
            cArr[0] = (char) (iArr[i4] >> 16);
            cArr[1] = (char) iArr[i4];
            int i5 = i4 + 1;
            cArr[2] = (char) (iArr[i5] >> 16);
            cArr[3] = (char) iArr[i5];
            BlockCipher.transform(cArr, iArr2, false);
            i3 = i4 << 1;
            cArr2[i3] = cArr[0];
            cArr2[i3 + 1] = cArr[1];
            cArr2[i3 + 2] = cArr[2];
            cArr2[i3 + 3] = cArr[3];
            i4 += 2;
            i5 = stateA + 11;
            stateB = i5 % 128;
            i5 %= 2;
        }
        String str = new String(cArr2, 0, i);
        int i6 = stateB + 95;
        stateA = i6 % 128;
        if ((i6 % 2 == 0 ? 21 : 34) != 21) {
            return str;
        }
        try {
            i6 = 81 / 0;
            return str;
        } catch (Throwable th) {
            throw th;
        }
    }
}
