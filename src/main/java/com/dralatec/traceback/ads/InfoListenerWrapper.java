/*
 * Wraps a MediaPlayer info listener. The guarded listener runs first, and any Exception it throws
 * is logged through ErrorLogger without being rethrown. The wrapped listener then gets the same
 * event. The guarded listener's return value is discarded, so the player sees only the wrapped
 * listener's answer. Both log texts are rebuilt by decode from the static key fields on each
 * failure.
 */
package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

/**
 * Wraps an {@code OnInfoListener}.
 * Exceptions thrown by the guarded listener are logged and do not keep
 * the wrapped listener from being called.
 */
public final class InfoListenerWrapper implements MediaPlayer.OnInfoListener {

    public InfoListenerWrapper(MediaPlayer.OnInfoListener listener,
            MediaPlayer.OnInfoListener guarded) {

        mListener = listener;
        mGuarded = guarded;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        try {
            mGuarded.onInfo(mediaPlayer, i, i2);
        } catch (Exception e) {
            ErrorLogger.logError(decode(-74, -1196722616, (short) 0, (byte) 0, 590370099).intern(), decode(-74, -1196722630, (short) 0, (byte) 0, 590370129).intern(), e, false);
        }

        // A null wrapped listener reports the info as unhandled by returning false.
        return mListener != null && mListener.onInfo(mediaPlayer, i, i2);
    }

    private static short[] shortKey;

    private static byte[] byteKey = {};

    private static int offset = 1196722699;

    private static int shift = 73;

    private static int base = -590370099;

    // Starts from a seed char and adds one key entry per char, walking the key backwards.
    private static String decode(final int i, final int j, final short s,
        final byte b, final int c) {
        final StringBuilder f = new StringBuilder();
        int a = shift + i;
        // A sum of -1 means the char count is read from the key table at base + c.
        final boolean lengthFromKey = a == -1;
        if (lengthFromKey) {
            if (byteKey != null) {
                a = (byte) (byteKey[base + c] + shift);
            } else {
                a = (short) (shortKey[base + c] + shift);
            }
        }

        if (a > 0) {
            int e = c + a - 2 + base;
            if (lengthFromKey) {
                e += 1;
            }
            // The first char is j + offset. Each later char adds the next key entry, read at a
            // falling index e, to the previous char.
            char w = (char) (j + offset);
            f.append(w);
            for (int g = 1; g < a; g++) {
                if (byteKey != null) {
                    w += (byte) (byteKey[e--] + s) ^ b;
                } else {
                    w += (short) (shortKey[e--] + s) ^ b;
                }
                f.append(w);
            }
        }

        return f.toString();
    }

    private MediaPlayer.OnInfoListener mListener;

    private MediaPlayer.OnInfoListener mGuarded;
}
