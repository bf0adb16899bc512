/*
 * Wraps a pair of touch listeners. onTouch calls preListener inside a try, ignores its return
 * value and logs any Exception through ErrorLogger.logError with two messages from decodeString.
 * It then returns listener's result, or false when listener is null. decodeString passes the
 * encoded chars through StringCipher.decrypt with the fixed cipherKey, then unmasks them with a
 * per-string key.
 */
package com.dralatec.traceback.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the wrapping listener first, logging anything it throws, and then returns the original listener's result.
 */
public final class SafeTouchListener implements View.OnTouchListener {
    private static int counterB;
    /**
     * Used both by StringCipher.decrypt and by the per-char unmasking in decodeString.
     */
    private static long cipherKey = -6312693134531109032L;
    private static int counterA = 1;
    private View.OnTouchListener listener;
    private View.OnTouchListener preListener;

    public SafeTouchListener(View.OnTouchListener onTouchListener, View.OnTouchListener onTouchListener2) {
        this.listener = onTouchListener;
        this.preListener = onTouchListener2;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        handled: {
            try {
                // Its boolean is discarded, so only listener decides whether the event counts as
                // handled.
                this.preListener.onTouch(v, event);
            } catch (Exception e) {
                ErrorLogger.logError(decodeString("")
                        .intern(),
                        decodeString("")
                        .intern(), e, false);
                break handled;
            }
            int i = counterA + 51;
            counterB = i % 128;
        }
        // With no listener the touch is reported as unhandled, even when preListener returned
        // true.
        if (this.listener == null) {
            return false;
        }
        int i = counterB + 37;
        counterA = i % 128;
        if (i % 2 == 0) {
            boolean onTouch = this.listener.onTouch(v, event);
            int unused = 28 / 0;
            return onTouch;
        }
        return this.listener.onTouch(v, event);
    }

    private static String decodeString(String encoded) {
        Object source = encoded;
        int i = counterA + 53;
        counterB = i % 128;
        converted: {
            if (i % 2 != 0) {
                ((SafeTouchListener) null).superHashCode();
                if (encoded == null) {
                    break converted;
                }
            } else if (encoded == null) {
                break converted;
            }
            source = encoded.toCharArray();
            int i1 = counterB + 3;
            counterA = i1 % 128;
            int parity = i1 % 2;
        }
        char[] chars = (char[]) source;
        char[] decrypted = StringCipher.decrypt(cipherKey, chars);
        // The first four chars are the per-string key; the rest is XORed with it and the position.
        for (int j = 4; j < decrypted.length; j++) {
            // The XOR runs in long arithmetic because cipherKey is a long; the int and char casts
            // keep only the low 16 bits. For j = 5 the char is XORed with decrypted[1] and with
            // cipherKey times 1.
            decrypted[j] = (char) (int) (decrypted[j] ^ decrypted[j % 4] ^ (j - 4) * cipherKey);
        }
        // Skips the four key chars, so a decrypted array of n chars yields a string of n - 4
        // chars.
        return new String(decrypted, 4, decrypted.length - 4);
    }

    /**
     * Returns Object's hashCode for this instance, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
