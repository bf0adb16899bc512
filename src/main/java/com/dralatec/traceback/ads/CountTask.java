/*
 * Counts the records of one RecordStore away from the caller and reports the number back on the
 * main thread. RecordStore.count posts this task to the handler from KeyValueStore.getHandler().
 * safeRun builds a key prefix from the store's prefix plus a decoded suffix and asks the
 * KeyValueStore how many non-encrypted entries fall under it. It then hands that int to the
 * CountCallback through ThreadUtils.runOnMainThread. Unlike LoadRecordsTask, it adds no
 * onThrowableCaught override.
 */
package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

final class CountTask extends SafeRunnable {
    /**
     * Subtracted after the offset is added, so each char moves by offset minus 173; the call in
     * safeRun, with offset 215, moves each char up by 42.
     */
    private static int charShift = 173;
    final RecordStore.CountCallback callback;
    private RecordStore recordStore;

    CountTask(RecordStore recordStore, RecordStore.CountCallback countCallback) {
        this.recordStore = recordStore;
        this.callback = countCallback;
    }

    @Override
    public final void safeRun() {
        // The count is declared final so the anonymous Runnable below can capture it.
        final int countNonEncrypted = this.recordStore.store.countNonEncrypted(RecordStore.recordPrefix(this.recordStore, decode(215, true, 1, 1, "").intern()));
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                callback.onCount(countNonEncrypted);
            }
        });
    }

    // Decodes an obfuscated string constant: shift each char, rotate, optionally reverse.
    private static String decode(int offset, boolean reverse, int length, int rotation, String encoded) {
        // Chars are read from index 0 up to length - 1, so length must not exceed the encoded
        // string's length.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (source[index] + offset);
            shifted[index] -= charShift;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            // The first rotation chars move to the end: with length 5 and rotation 2, "abcde"
            // becomes "cdeab".
            int rest = length - rotation;
            System.arraycopy(copy, 0, shifted, rest, rotation);
            System.arraycopy(copy, rotation, shifted, 0, rest);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = shifted[length - index - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}
