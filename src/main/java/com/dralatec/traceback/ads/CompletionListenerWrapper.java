package com.dralatec.traceback.ads;

import android.media.MediaPlayer;

/**
 * Wraps an {@code OnCompletionListener}.
 * Exceptions thrown by the guarded listener are logged and do not keep
 * the wrapped listener from being called.
 */
public final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener {

    public CompletionListenerWrapper(MediaPlayer.OnCompletionListener listener,
            MediaPlayer.OnCompletionListener guarded) {

        mListener = listener;
        mGuarded = guarded;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        try {
            mGuarded.onCompletion(mediaPlayer);
        } catch (Exception e) {
            ErrorLogger.logError(decode("").intern(), decode("").intern(), e, false);
        }

        if (mListener != null) {
            mListener.onCompletion(mediaPlayer);
        }
    }

    private MediaPlayer.OnCompletionListener mListener;

    private MediaPlayer.OnCompletionListener mGuarded;

    private static long key = 712135613032712890L;

    // The first four deciphered chars are a header mixed into the rest and then dropped.
    private static String decode(final java.lang.String string) {
        java.lang.Object a0 = string;
        if (string != null) {
            a0 = string.toCharArray();
        }

        final char[] chars = StringCipher.decipher(key, (char[])a0);
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ chars[i % 4] ^ ((i - 4) * key));
        }

        return new java.lang.String(chars, 4, chars.length - 4);
    }
}
