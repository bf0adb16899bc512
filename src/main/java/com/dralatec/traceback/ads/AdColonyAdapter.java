package com.dralatec.traceback.ads;

import com.adcolony.sdk.AdColony;

public final class AdColonyAdapter implements NameSource {
    private static int stateA = 1;
    private static int stateB = 0;
    private static char[] keyChars = new char[0];
    private static long keyLong = -524692214457230849L;

    @Override
    public final String getName() {
        int i = stateA + 111;
        stateB = i % 128;
        int i2 = i % 2;
        String intern = decode('\u0000', 0, 25).intern();
        int i3 = stateB + 85;
        stateA = i3 % 128;
        int i4 = i3 % 2;
        return intern;
    }

    @Override
    public final Class getTargetClass() {
        int i = stateA + 113;
        stateB = i % 128;
        int i2 = i % 2;
        Class<AdColony> cls = AdColony.class;
        int i3 = stateB + 99;
        stateA = i3 % 128;
        if ((i3 % 2 == 0 ? 71 : 5) != 71) {
            return cls;
        }
        try {
            int i4 = 60 / 0;
            return cls;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes an obfuscated string constant from keyChars.
    private static String decode(char c, int i, int i2) {
        int i3;
        int i4 = stateB + 125;
        stateA = i4 % 128;
        i4 %= 2;
        char[] cArr = new char[i2];
        int i5 = 0;
        while ((i5 < i2 ? 37 : 55) != 55) {
            i3 = stateA + 69;
            stateB = i3 % 128;
            i3 %= 2;
            cArr[i5] = (char) (keyChars[i + i5] ^ i5 * keyLong ^ c);
            i5++;
            i3 = stateB + 35;
            stateA = i3 % 128;
            i3 %= 2;
        }
        return new String(cArr);
    }
}
