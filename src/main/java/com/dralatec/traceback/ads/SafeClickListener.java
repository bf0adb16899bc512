/*
 * Wraps a pair of click listeners. onClick calls preListener inside a try and passes any Exception
 * to ErrorLogger.logError, with two messages built by decodeString. It then calls listener when
 * listener is non-null. That call sits outside any try, so its exceptions reach the caller.
 * decodeString rebuilds each message from the static tables and base offsets. Both methods advance
 * the shared static counters counterA and counterB, which stay in 0 to 127 because every update is
 * taken modulo 128.
 */
package com.dralatec.traceback.ads;

import android.view.View;

/**
 * Runs the wrapping listener first, logging anything it throws, and then the original listener.
 */
public final class SafeClickListener implements View.OnClickListener {
    private static short[] shortTable;
    private static int counterA = 1;
    private static int counterB;
    private static byte[] byteTable = {};
    private static int charBase = 1167259144;
    private static int lengthBase = 66;
    private static int indexBase = 1811787018;
    /**
     * First constructor argument, run last; a null value is skipped.
     */
    private View.OnClickListener listener;
    /**
     * Second constructor argument, run first. It has no null check, so a null value throws
     * NullPointerException inside the try and is logged like any other failure.
     */
    private View.OnClickListener preListener;

    public SafeClickListener(View.OnClickListener listener, View.OnClickListener onClickListener) {
        this.listener = listener;
        this.preListener = onClickListener;
    }

    @Override
    public final void onClick(View v) {
        int i = counterB + 55;
        counterA = i % 128;
        int branch = i % 2 == 0 ? 53 : 55;
        int zero = 0;
        done: {
            Exception e;
            failed: {
                try {
                    if (branch == 55) {
                        this.preListener.onClick(v);
                        break done;
                    }
                    this.preListener.onClick(v);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                try {
                    ((SafeClickListener) null).superHashCode();
                    break done;
                } catch (Exception e1) {
                    e = e1;
                }
            }
            // The caught exception is logged and then dropped, so a failing preListener never
            // stops listener from running. The final false argument goes straight through to
            // ErrorLogger.
            ErrorLogger.logError(decodeString(-35, -1167259061, (short) 0, (byte) 70, -1811787018).intern(),
                    decodeString(-38, -1167259075, (short) 0, (byte) -124, -1811786988).intern(), e, false);
        }
        if (this.listener != null) {
            int i3 = counterA + 5;
            counterB = i3 % 128;
            if ((i3 % 2 != 0 ? 1 : zero) != 0) {
                this.listener.onClick(v);
                int length = ((Object[]) null).length;
            } else {
                this.listener.onClick(v);
            }
            int i4 = counterB + 39;
            counterA = i4 % 128;
            int parity = i4 % 2;
        }
    }

    /**
     * Builds a string one char at a time. The first char is charSeed plus charBase, and each later
     * char adds (table[pos] + mask) ^ xorKey to the char before it, reading the table backwards
     * from pos. byteTable is used whenever it is non-null, otherwise shortTable.
     */
    private static String decodeString(int lengthSeed, int charSeed, short mask, byte xorKey, int index) {
        StringBuilder builder = new StringBuilder();
        int length = lengthSeed + lengthBase;
        int fromTable;
        // A computed length of -1 means the real length is stored in the table at indexBase +
        // index, offset by lengthBase.
        if (length == -1) {
            int i5 = counterB + 121;
            counterA = i5 % 128;
            int parity = i5 % 2;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            int i5 = counterA + 123;
            counterB = i5 % 128;
            int parity = i5 % 2;
            if (byteTable == null) {
                length = (short) (shortTable[indexBase + index] + lengthBase);
            } else {
                length = (byte) (byteTable[indexBase + index] + lengthBase);
            }
        }
        // A zero or negative length returns an empty string without reading the tables.
        if (length > 0) {
            // pos starts at the far end of this string's run in the table. The extra 1 for a
            // table-stored length skips the slot that held it: with length 4 read from slot s, the
            // deltas come from s+3, s+2 and s+1.
            int pos = index + length - 2 + indexBase + (fromTable != 0 ? 1 : 0);
            char c = (char) (charSeed + charBase);
            builder.append(c);
            for (int j = 1; j < length; j++) {
                int next;
                if (byteTable != null) {
                    int i8 = counterA + 101;
                    counterB = i8 % 128;
                    if ((i8 % 2 != 0 ? 29 : 52) != 29) {
                        byte[] bytes = byteTable;
                        next = pos - 1;
                        // Adding to c makes each char depend on every earlier delta, and char
                        // arithmetic wraps modulo 65536.
                        c += (byte) (bytes[pos] + mask) ^ xorKey;
                    } else {
                        byte[] bytes = byteTable;
                        next = pos + 61;
                        c >>>= (byte) (bytes[pos] >>> mask) | xorKey;
                    }
                } else {
                    short[] shorts = shortTable;
                    next = pos - 1;
                    c += (short) (shorts[pos] + mask) ^ xorKey;
                }
                pos = next;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Returns Object's hashCode for this instance, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
