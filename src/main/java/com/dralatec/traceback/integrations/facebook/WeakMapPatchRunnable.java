/*
 * Replaces the static view map found by findWeakMapField with a ViewReferenceMap holding the same
 * entries, so that later registrations pass through its put. The integration field is read by
 * ViewReferenceMap and ViewReferenceRunnable to reach the connector and the field-search helpers.
 * Reflection errors are sent to the connector, with the report's string arguments rebuilt by
 * decodeString.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class WeakMapPatchRunnable extends SafeRunnable {

    final NativeAdIntegration integration;

    WeakMapPatchRunnable(NativeAdIntegration integration) {
        this.integration = integration;
    }

    @Override
    public final void safeRun() {
        try {
            Field field = this.integration.findWeakMapField();
            if (field == null) {
                return;
            }
            // setAccessible lets a non-public field be read and written; null is passed as the
            // instance because the field is static.
            field.setAccessible(true);

            // Replace the static map so every registered view passes through ViewReferenceMap.
            WeakHashMap weakHashMap = (WeakHashMap) field.get(null);
            field.set(null, new ViewReferenceMap(this, weakHashMap));
        } catch (Exception e) {
            this.integration.getAgent().sendErrorForIntegration(decodeString("", new int[]{}, false).intern(), decodeString("", new int[]{}, true).intern(), decodeString("", new int[]{}, false).intern(), e);
        }

    }

    private static char[] decodeChars = {};

    /**
     * Rebuilds a string from a slice of decodeChars. params gives the start index, the length, a
     * key that is subtracted and a rotation amount, and z selects reversal.
     */
    private static String decodeString(String str, int[] params, boolean z) {
        try {
            byte[] bytes = null;
            char[] copyOfChars;

            if (str != null) {
                bytes = str.getBytes("");
            }

            int index = params[0];
            int stringLen = params[1];
            int scrambleKey = params[2];
            int shift = params[3];

            char[] chars = new char[stringLen];
            System.arraycopy(decodeChars, index, chars, 0, stringLen);

            char[] scrambledChars;
            // When a mask is present, each output char is twice the source char, plus one where
            // the mask byte is 1, minus the previous output char. For example, sources 5 then 7
            // with mask bytes 1 and 0 give 11, then 14 - 11 = 3.
            if (bytes != null) {
                scrambledChars = new char[stringLen];
                char prevChar = 0;
                for (int i = 0; i < stringLen; i++) {
                    if (bytes[i] == 1) {
                        scrambledChars[i] = ((char) (((chars[i] << 1) + 1) - prevChar));
                    } else {
                        scrambledChars[i] = ((char) ((chars[i] << 1) - prevChar));
                    }

                    prevChar = scrambledChars[i];
                }
            } else {
                scrambledChars = chars;
            }

            // A positive shift rotates the chars left by shift places: with length 5 and shift 2,
            // the sequence abcde becomes cdeab.
            if (shift > 0) {
                copyOfChars = new char[stringLen];
                System.arraycopy(scrambledChars, 0, copyOfChars, 0, stringLen);

                int index_ = stringLen - shift;
                System.arraycopy(copyOfChars, 0, scrambledChars, index_, shift);
                System.arraycopy(copyOfChars, shift, scrambledChars, 0, index_);
            }

            copyOfChars = scrambledChars;
            // When z is set, the chars are reversed first, and any positive key is subtracted from
            // every char afterwards.
            if (z) {
                copyOfChars = new char[stringLen];
                for (int i2 = 0; i2 < stringLen; i2++) {
                    copyOfChars[i2] = scrambledChars[(stringLen - i2) + -1];
                }

            }

            if (scrambleKey > 0) {
                for (int i = 0; i < stringLen; i++) {
                    copyOfChars[i] -= params[2];
                }

            }

            return new String(copyOfChars);
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, escapes unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
