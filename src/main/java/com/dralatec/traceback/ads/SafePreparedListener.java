/*
 * Wraps a pair of prepared listeners in the opposite order from the click wrapper. onPrepared
 * first calls listener, if non-null, without any guard. It then calls preListener inside a try and
 * reports any Exception to ErrorLogger.logError, with two messages produced by decodeString.
 * decodeString turns its input into text by shifting each char, rotating the array and optionally
 * reversing it, while advancing the shared static counters modulo 128.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

/**
 * Runs the original listener first, then the wrapping listener, logging anything the latter throws.
 */
public final class SafePreparedListener implements MediaPlayer.OnPreparedListener {
    private static int counterB;
    private static int charShift = 25;
    private static int counterA = 1;
    private MediaPlayer.OnPreparedListener listener;
    private MediaPlayer.OnPreparedListener preListener;

    public SafePreparedListener(MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnPreparedListener onPreparedListener2) {
        this.listener = onPreparedListener;
        this.preListener = onPreparedListener2;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // An exception from listener propagates to the caller, and preListener is then not run.
        if (this.listener != null) {
            int i = counterB + 93;
            counterA = i % 128;
            int parity = i % 2;
            this.listener.onPrepared(mp);
            int i2 = counterB + 33;
            counterA = i2 % 128;
            int parity2 = i2 % 2;
        }
        try {
            this.preListener.onPrepared(mp);
        } catch (Exception e) {
            // Both messages use offset 121 and rotation 9 and differ only in length, 34 versus 31.
            ErrorLogger.logError(decodeString(121, false, 34, 9,
                    "")
                    .intern(),
                    decodeString(121, false, 31, 9,
                    "")
                    .intern(), e, false);
        }
    }

    /**
     * The output length comes from length, not from encoded, so only the first length chars of
     * encoded are read. Each char gets offset added and charShift subtracted; with offset 121 and
     * charShift 25 the net shift is +96, kept to 16 bits by the char cast.
     */
    private static String decodeString(int offset, boolean reverse, int length, int rotation, String encoded) {
        Object source = encoded;
        if (encoded != null) {
            int i3 = counterA + 65;
            counterB = i3 % 128;
            int parity = i3 % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        char[] result = new char[length];
        for (int j = 0; j < length; j++) {
            result[j] = (char) (chars[j] + offset);
            result[j] -= charShift;
        }
        // Rotates left by rotation places: the first rotation chars move to the end and the rest
        // to the front, so length 5 and rotation 2 turn "abcde" into "cdeab". A rotation of zero
        // or less leaves the order unchanged.
        if (rotation > 0) {
            int i3 = counterB + 57;
            counterA = i3 % 128;
            int parity = i3 % 2;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, result, split, rotation);
            System.arraycopy(copy, rotation, result, 0, split);
        }
        char[] output;
        // reverse flips the rotated result end to end; otherwise the rotated array itself becomes
        // the string.
        if (reverse) {
            output = new char[length];
            for (int j = 0; j < length; j++) {
                output[j] = result[length - j - 1];
            }
            int i3 = counterB + 111;
            counterA = i3 % 128;
            int parity = i3 % 2;
        } else {
            output = result;
        }
        return new String(output);
    }
}
