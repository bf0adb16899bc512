/*
 * Acts as an overlay that records each touch before normal interception. It rounds the raw screen
 * coordinates, stamps them with wall-clock and elapsed-realtime times, stores the TouchPoint on
 * the tracker and then dispatches it. The superclass result is returned, so recording never
 * changes which view gets the gesture.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class TouchOverlay extends RelativeLayout {

    private TouchTracker owner;

    TouchOverlay(TouchTracker owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            TouchPoint touch = new TouchPoint(Math.round(event.getRawX()), Math.round(event.getRawY()),
                    TraceUtils.getCurrentTimeMillis(), TraceUtils.getElapsedRealtime());

            // Stored before dispatchTouch, so the tracker's last touch is already current when
            // dispatch runs.
            owner.setLastTouch(touch);

            owner.dispatchTouch(touch);
        } catch (Throwable e) {
            ErrorLogger.logError(decodeString(-42, 1308128792, (short) -125, (byte) 0, -1186375680).intern(), decodeString(-45, 1308128778, (short) 25, (byte) 0, -1186375648).intern(), e, false);
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * len starts as key + keyScale, so key -42 gives 33 characters. Only when that sum is -1 is
     * the length read from the table at salt + keyBase. The first char is offset + keyOffset, and
     * each later char adds (table entry + length) xor seed to a running total.
     */
    private static String decodeString(int key, int offset, short length, byte seed, int salt) {
        int block;
        StringBuilder txt = new StringBuilder();
        int len = key + keyScale;

        boolean decrypt = len == -1;

        if (decrypt) {
            if (keyBytes != null) {

                len = (byte) (keyBytes[salt + keyBase] + keyScale);

            }

            else {
                len = (short) (keyShorts[salt + keyBase] + keyScale);

            }

        }

        // A length of zero or below yields an empty result.
        if (len > 0) {
            // m starts at the last table entry for this text and counts down. In the table-length
            // case the extra 1 keeps the entry holding the length out of the characters.
            int m = salt + len - 2 + keyBase + (decrypt ? 1 : 0);
            block = offset + keyOffset;

            txt.append((char) block);

            int k = 1;
            while (k < len) {
                if (keyBytes != null) {
                    block += (byte) (keyBytes[m--] + length) ^ seed;
                }

                else {
                    block += (short) (keyShorts[m--] + length) ^ seed;
                }

                txt.append((char) block);
                k++;

            }

        }

        return txt.toString();

    }

    private static byte[] keyBytes = {};

    private static short[] keyShorts;

    private static int keyOffset = -1308128709;

    private static int keyScale = 75;

    private static int keyBase = 1186375680;

}
