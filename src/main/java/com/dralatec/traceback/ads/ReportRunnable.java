/*
 * Delivers a collected attribution map to a ResultListener and then marks the owning
 * SingularTracker as sent, which makes later RetryRunnable runs skip their fetch.
 * SingularTracker.reportAttribution posts it through ThreadUtils.runOnMainThread. safeRun decodes
 * a label, passes it with params and a null third argument to onResult, and calls
 * markAttributionSent only after that, so an exception from onResult leaves the tracker unmarked.
 * decode maps each input value, read from last to first, through the keyChars table and subtracts
 * keyBase; the useReverse and useBytes flags choose which of three input forms it reads.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class ReportRunnable extends SafeRunnable {
    private static boolean useBytes = true;
    private static char[] keyChars = {'\u0165', '\u0159'};
    private static int keyBase = 242;
    private static boolean useReverse = true;
    private static int stateA;
    private static int stateB = 1;

    private SingularTracker owner;
    private Map params;
    private ResultListener listener;

    ReportRunnable(SingularTracker owner, ResultListener listener, Map params) {
        this.owner = owner;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void safeRun() throws Exception {
        int i = stateB + 53;
        stateA = i % 128;
        ResultListener target;
        int shift;
        // An odd sum picks shift 66 and an even one 127; with stateB at 1 the sum is 54, so shift
        // is 127.
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            target = this.listener;
            shift = 127;
        } else {
            target = this.listener;
            shift = 66;
        }
        target.onResult(decode(shift, null, null, "").intern(), this.params, null);
        SingularTracker.markAttributionSent(this.owner);
    }

    // Decodes an obfuscated string constant.
    private static String decode(int i, String str, int[] iArr, String str2) {
        try {
            int i2 = stateA + 71;
            stateB = i2 % 128;
            int i3 = i2 % 2;
            // ISO-8859-1 gives one byte per char; bytes are signed, so chars above 127 become
            // negative values before the shift is added as a table offset.
            byte[] bytes = str2 != null ? str2.getBytes("ISO-8859-1") : null;
            int i4 = 0;
            char[] charArray = (str != null ? 0 : 1) == 0 ? str.toCharArray() : null;
            char[] cArr = keyChars;
            int i5 = keyBase;
            // useReverse starts true and this class never assigns it, so this branch runs; for
            // three bytes, output 0 comes from bytes[2] and output 2 from bytes[0].
            if (useReverse) {
                int length = bytes.length;
                char[] cArr2 = new char[length];
                for (; i4 < length; i4++) {
                    cArr2[i4] = (char) (cArr[bytes[length - 1 - i4] + i] - i5);
                }
                return new String(cArr2);
            }
            if (useBytes) {
                int i7 = stateA + 55;
                stateB = i7 % 128;
                int i8 = i7 % 2;
                int length = charArray.length;
                char[] cArr3 = new char[length];
                while ((i4 < length ? 47 : 35) == 47) {
                    int i9 = stateB + 57;
                    stateA = i9 % 128;
                    if (i9 % 2 != 0) {
                        cArr3[i4] = (char) (cArr[charArray[(length >>> 1) - i4] * i] / i5);
                        i4 += 47;
                        continue;
                    }
                    cArr3[i4] = (char) (cArr[charArray[length - 1 - i4] - i] - i5);
                    i4++;
                }
                return new String(cArr3);
            }
            int length = iArr.length;
            char[] cArr4 = new char[length];
            int i10 = 0;
            while (i10 < length) {
                int i11 = stateB + 39;
                stateA = i11 % 128;
                if ((i11 % 2 != 0 ? 1 : 0) != 0) {
                    cArr4[i10] = (char) (cArr[iArr[(length - 1) * i10] << i] / i5);
                    i10 += 42;
                    continue;
                }
                cArr4[i10] = (char) (cArr[iArr[length - 1 - i10] - i] - i5);
                i10++;
            }
            return new String(cArr4);
        } catch (Throwable th) {
            // Routes checked exceptions, such as UnsupportedEncodingException from getBytes, out
            // of a method that declares none.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and T is inferred as RuntimeException at the call, so the original
        // throwable propagates unchanged.
        throw (T) thrown;
    }
}
