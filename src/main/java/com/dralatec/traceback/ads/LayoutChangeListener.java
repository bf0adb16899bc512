/*
 * Re-runs overlay attachment for one view group each time that group's layout changes, so a
 * TouchOverlay is added back if the group no longer holds one. Any failure is caught and passed to
 * ErrorLogger as non-fatal. decodeString builds the log texts through BlockCipher.
 */
package com.dralatec.traceback.ads;

import android.view.View;
import android.view.ViewGroup;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private TouchTracker owner;
    private ViewGroup group;

    LayoutChangeListener(TouchTracker owner, ViewGroup group) {
        super();
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Catching Throwable keeps an exception in attachOverlay from escaping into the view
        // system's layout callback.
        try {
            // Attach the overlay again if the group no longer holds it
            TouchTracker.attachOverlay(owner, group, this);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString(new int[]{}, 33).intern(),
                    decodeString(new int[]{}, 23).intern(), e, false);
        }
    }

    /**
     * Each int carries two chars, high 16 bits then low 16 bits, so two ints form one four-char
     * block that BlockCipher.transform processes before it is written at offset*2; offset 2 fills
     * txt[4..7]. Only the first length chars are returned.
     */
    private static String decodeString(int[] key, int length) {
        char[] t = new char[4];
        char[] txt = new char[key.length << 1];

        // Works on a copy, so any change the cipher makes to its key array stays out of keyWords.
        int[] k = keyWords.clone();

        int offset = 0;
        while (offset < key.length) {
            t[0] = (char) (key[offset] >> 16);
            t[1] = (char) key[offset];

            int next = offset + 1;

            t[2] = (char) (key[next] >> 16);
            t[3] = (char) key[next];

            BlockCipher.transform(t, k, false);

            int index = offset << 1;
            txt[index] = t[0];
            txt[index + 1] = t[1];
            txt[index + 2] = t[2];
            txt[index + 3] = t[3];

            offset += 2;
        }
        String parts = new String(txt, 0, length);
        return parts;
    }

    private static int[] keyWords = {};
}
