/*
 * Supplies a name string and the MobileAds class through NameSource. getName gets its string from
 * decode, which runs StringCipher.decrypt with keyLong, mixes every char after the first four with
 * those four, and returns only the mixed part. The static counters stateA and stateB advance on
 * each call.
 */
package com.dralatec.traceback.ads;

import com.google.android.gms.ads.MobileAds;

public final class MobileAdsAdapter implements NameSource {
    private static long keyLong = 4814057558553212169L;
    private static int stateB;
    private static int stateA = 1;

    @Override
    public final String getName() {
        int i = stateB + 39;
        stateA = i % 128;
        int i2 = i % 2;
        String intern = decode("").intern();
        int i3 = stateB + 33;
        stateA = i3 % 128;
        if ((i3 % 2 == 0 ? 1 : 0) != 1) {
            return intern;
        }
        try {
            int i4 = 57 / 0;
            return intern;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final Class getTargetClass() {
        Class<MobileAds> cls;
        int i = stateB + 47;
        stateA = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 0) {
            cls = MobileAds.class;
            try {
                i = 32 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            cls = MobileAds.class;
        }
        return cls;
    }

    // Decodes an obfuscated string constant; the first four decrypted chars are key material.
    private static String decode(String str) {
        Object source = str;
        int i = stateB + 57;
        stateA = i % 128;
        if ((i % 2 == 0 ? 79 : 2) != 2) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
            if (str != null) {
                source = str.toCharArray();
            }
        } else if ((str != null ? 7 : 54) == 7) {
            source = str.toCharArray();
        }
        char[] cArr = (char[]) source;
        char[] decrypt = StringCipher.decrypt(keyLong, cArr);
        // Position i2 is mixed with decrypt[i2 % 4], so positions 4 and 8 use the first char and 5
        // and 9 the second; at position 4 the factor (i2 - 4) is zero, so keyLong adds nothing
        // there.
        for (int i2 = 4; i2 < decrypt.length; i2++) {
            i = stateB + 99;
            stateA = i % 128;
            i %= 2;
            decrypt[i2] = (char) (decrypt[i2] ^ decrypt[i2 % 4] ^ (i2 - 4) * keyLong);
        }
        // Output length is decrypt.length minus 4, so ten decrypted chars give a six-char string.
        return new String(decrypt, 4, decrypt.length - 4);
    }
}
