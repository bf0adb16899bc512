/*
 * Sends error reports to the Android log through LogUtils and, when one is registered, to an
 * EventDispatcher held by weak reference. The public entry points read a line number from a fixed
 * depth of the current thread's stack trace, build a message and pass it to dispatch, which calls
 * the dispatcher's trackWithData. logMessage calls track instead. Every method also advances two
 * shared static counters modulo 128, and their parity decides some choices: which stack frame to
 * read, which message text to use and the track flag.
 */
package com.dralatec.traceback.ads;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ErrorLogger {
    /**
     * Shared by every method. Each update is a non-negative sum taken modulo 128, so both counters
     * stay in 0..127.
     */
    private static int counterA;
    private static int counterB = 1;
    /**
     * Held weakly, so the dispatcher can be garbage collected. After that, get() returns null and
     * tracking is skipped. Before setLogger runs, the field itself is null, and the exception this
     * causes is swallowed by the catch blocks below.
     */
    private static WeakReference<EventDispatcher> loggerRef;
    /**
     * Cloned on each decodeString call, so block processing works on a private copy rather than
     * the shared array.
     */
    private static int[] keyTable = {};

    public static void setLogger(EventDispatcher logger) {
        loggerRef = new WeakReference<>(logger);
        int i = counterB + 51;
        counterA = i % 128;
        int i2 = i % 2;
    }

    /**
     * Follows getCause() until it returns null and returns that innermost throwable. For A caused
     * by B caused by C, the result is C. A null argument throws NullPointerException.
     */
    public static Throwable getRootCause(Throwable exception) {
        while (exception.getCause() != null) {
            int i = counterA + 93;
            counterB = i % 128;
            int i1 = i % 2;
            exception = exception.getCause();
        }
        int i2 = counterB + 121;
        counterA = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return exception;
    }

    /**
     * Delegates with track set to false. Any throwable is swallowed, so reporting an error never
     * raises one in the caller.
     */
    public static void logError(String tag, String method, Throwable exception, boolean internal) {
        int i = counterB + 3;
        counterA = i % 128;
        int i1 = i % 2;
        try {
            logWithCaller(tag, method, exception, internal, false);
        } catch (Throwable e) {
            return;
        }
        int i2 = counterA + 93;
        counterB = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public static void logWithCaller(String tag, String method, Throwable exception, boolean internal, boolean track) {
        int i = counterB + 107;
        counterA = i % 128;
        int i1 = i % 2;
        try {
            // The line number comes from a fixed stack depth. Adding or removing a wrapper method
            // between the reporting code and here shifts which caller's line gets reported.
            int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // External errors are logged twice, first a message ending in the line number and then
            // the throwable. Internal ones go through ExtLogError, and the throwable is logged
            // only when it is non-null.
            if (!internal) {
                LogUtils.LogError(tag, decodeString(new int[]{}, 19).intern() + line);
                LogUtils.LogError(tag, method, exception);
            } else {
                LogUtils.ExtLogError(tag, method);
                if (exception != null) {
                    int i2 = counterA + 51;
                    counterB = i2 % 128;
                    // Which of two message texts goes with the throwable depends on the parity of
                    // counterA + 51.
                    LogUtils.LogError(tag, (i2 % 2 == 0 ? decodeString(new int[]{}, 98) : decodeString(new int[]{}, 8)).intern(), exception);
                }
            }
            // hasCause is false here, so dispatch writes nothing to the local log and only
            // forwards to the dispatcher.
            dispatch(tag, method, decodeString(new int[]{}, 10).intern() + line, line, exception, (JSONObject) null, false, track);
        } catch (Throwable e) {
            return;
        }
        int i3 = counterA + 87;
        counterB = i3 % 128;
        if (i3 % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public static void logWithObject(String tag, String method, String message, Throwable exception, JSONObject obj) {
        int i = counterB + 53;
        counterA = i % 128;
        // The parity of counterB + 53 picks the stack frame. Odd sums read index 2 and even sums
        // read index 5.
        int i2 = i % 2 != 0 ? 'F' : ' ';
        try {
            // hasCause is true, so dispatch also writes local log lines. obj is the only payload
            // this path hands to the dispatcher.
            dispatch(tag, method, message, (i2 != ' ' ? Thread.currentThread().getStackTrace()[2] : Thread.currentThread().getStackTrace()[5]).getLineNumber(), exception, obj, true, false);
            int i3 = counterA + 41;
            counterB = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable e) {
        }
    }

    // The name that some callers give logWithObject.
    public static void reportError(String tag, String method, String message, Throwable exception, JSONObject obj) {
        logWithObject(tag, method, message, exception, obj);
    }

    public static void logThrowable(String tag, String method, String message, Throwable exception) {
        int i = counterB + 25;
        counterA = i % 128;
        // The parity of counterB + 25 sets both frame depth and flag. Odd sums use frame 3 with
        // showValue true, and even sums use frame 4 with false.
        int i2 = i % 2 != 0 ? ',' : 'c';
        try {
            if (i2 != ',') {
                dispatch(tag, method, message, Thread.currentThread().getStackTrace()[4].getLineNumber(), exception, (JSONObject) null, false, false);
            } else {
                dispatch(tag, method, message, Thread.currentThread().getStackTrace()[3].getLineNumber(), exception, (JSONObject) null, false, true);
            }
            int i3 = counterA + 117;
            counterB = i3 % 128;
            int i4 = i3 % 2;
        } catch (Throwable e) {
        }
    }

    /**
     * Common sink for the reporting methods. When hasCause is false, msg is the message unchanged
     * and lineNumber is unused except by the callers' own text. Log.getStackTraceString returns an
     * empty string for a null throwable, so exception may be null.
     */
    private static void dispatch(String tag, String method, String message, int lineNumber, Throwable exception, JSONObject obj, boolean hasCause, boolean showValue) {
        try {
            String msg = message;
            if (hasCause) {
                msg = message + decodeString(new int[]{}, 1).intern() + lineNumber;
                LogUtils.LogError(tag, decodeString(new int[]{}, 11).intern() + msg + decodeString(new int[]{}, 13).intern());
                LogUtils.LogError(tag, method, exception);
                int i = counterB + 63;
                counterA = i % 128;
                int i2 = i % 2;
            }
            EventDispatcher dispatcher = loggerRef.get();
            if (dispatcher != null) {
                int i3 = counterB + 17;
                counterA = i3 % 128;
                int i4 = i3 % 2;
                dispatcher.trackWithData(tag, method, msg, Log.getStackTraceString(exception), obj, showValue);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * A null or empty message makes the whole method a no-op, including local logging.
     */
    public static void logMessage(String tag, String method, String message, String value) {
        String msg;
        try {
            // The depth matches logWithCaller's, but here fewer wrapper frames sit between the
            // caller and this method.
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            if (!TextUtils.isEmpty(message)) {
                msg = message + decodeString(new int[]{367608400, 1444121970}, 1).intern() + lineNumber;
                LogUtils.LogError(tag, decodeString(new int[]{}, 11).intern() + msg + decodeString(new int[]{}, 13).intern());
                String suffix;
                // The value is appended to the logged method name only when it is non-null. A null
                // value gives just the method name, yet null is still passed on to track.
                if (value != null) {
                    suffix = decodeString(new int[]{}, 1).intern() + value;
                } else {
                    suffix = "";
                    int i = counterA + 65;
                    counterB = i % 128;
                    int i1 = i % 2;
                }
                LogUtils.LogError(tag, method + suffix);
                EventDispatcher dispatcher = loggerRef.get();
                if (dispatcher != null) {
                    int i2 = counterA + 43;
                    counterB = i2 % 128;
                    int i3 = i2 % 2;
                    dispatcher.track(tag, method, msg, value);
                }
            }
        } catch (Throwable e) {
        }
    }

    // Decodes an obfuscated string, four characters per pair of ints.
    private static String decodeString(int[] data, int len) {
        int i = counterA + 9;
        counterB = i % 128;
        int i2 = i % 2;
        char[] result = new char[4];
        // Each int yields two chars, its high and low 16 bits, so the buffer is twice the data
        // length. Ints are consumed in pairs, and the first len chars are returned.
        char[] c = new char[(data.length << 1)];
        int[] keys = keyTable.clone();
        int i3 = 0;
        while (true) {
            boolean isEnd = i3 >= data.length;
            if (!isEnd) {
                int i4 = counterA + 27;
                counterB = i4 % 128;
                int i5 = i4 % 2;
                result[0] = (char) (data[i3] >> 16);
                result[1] = (char) data[i3];
                result[2] = (char) (data[i3 + 1] >> 16);
                result[3] = (char) data[i3 + 1];
                // Each four-char block is transformed in place with the cloned keys and then
                // copied out at offset 2 × i3.
                BlockCipher.process(result, keys, false);
                int i6 = i3 << 1;
                c[i6] = result[0];
                c[i6 + 1] = result[1];
                c[i6 + 2] = result[2];
                c[i6 + 3] = result[3];
                i3 += 2;
            } else {
                return new String(c, 0, len);
            }
        }
    }
}
