package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;

import net.singular.sdk.Singular;

public final class SingularTracker implements ModuleInitializer {
    private static int keyOffset;
    private static char keyChar;
    static int stateA;
    static int stateB = 1;
    private static long keyLong = 2684754416333365734L;

    boolean attributionSent = false;
    boolean attributionFlag = false;
    int retryCount = 0;
    ClassFieldFinder reflector = new ClassFieldFinder();

    // Returns the retry count before incrementing it.
    static int incrementRetryCount(SingularTracker tracker) {
        int i = stateB + 13;
        stateA = i % 128;
        int previous;
        int next;
        if ((i % 2 != 0 ? 59 : 79) != 59) {
            previous = tracker.retryCount;
            next = previous + 1;
        } else {
            previous = tracker.retryCount;
            next = previous % 0;
        }
        tracker.retryCount = next;
        return previous;
    }

    static int getRetryCount(SingularTracker tracker) {
        int i = stateB + 69;
        stateA = i % 128;
        int count;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            count = tracker.retryCount;
        } else {
            count = tracker.retryCount;
            try {
                int i1 = 48 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return count;
    }

    static boolean markAttributionSent(SingularTracker tracker) {
        int i = stateA + 3;
        stateB = i % 128;
        int i1 = i % 2;
        tracker.attributionSent = true;
        int i2 = stateA + 71;
        stateB = i2 % 128;
        if ((i2 % 2 == 0 ? 90 : 8) != 8) {
            try {
                ((SingularTracker) null).superHashCode();
                return true;
            } catch (Throwable th) {
                throw th;
            }
        }
        return true;
    }

    static boolean isAttributionFlag(SingularTracker tracker) {
        int i = stateB + 97;
        stateA = i % 128;
        boolean flag;
        if ((i % 2 != 0 ? 0 : 17) != 17) {
            flag = tracker.attributionFlag;
            try {
                ((SingularTracker) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            flag = tracker.attributionFlag;
        }
        return flag;
    }

    static boolean isAttributionSent(SingularTracker tracker) {
        int i = stateA + 51;
        stateB = i % 128;
        boolean sent;
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            sent = tracker.attributionSent;
        } else {
            sent = tracker.attributionSent;
            try {
                ((SingularTracker) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int i1 = stateA + 85;
        stateB = i1 % 128;
        int i2 = i1 % 2;
        return sent;
    }

    @Override
    public final void initialize(Context context, ResultListener resultListener) {
        new Handler(Looper.getMainLooper()).post(new RetryRunnable(this, resultListener));
        int i = stateB + 29;
        stateA = i % 128;
        int i2 = i % 2;
    }

    // Reads Singular's boolean flag via reflection and requests attribution data when it is set.
    static void fetchAttribution(SingularTracker tracker, ResultListener listener) {
        int i = stateA + 23;
        stateB = i % 128;
        int i1 = i % 2;
        try {
            Field findField = tracker.reflector.findFieldByType(Singular.class, boolean.class, 0, true, 0, 0, false, 0);
            findField.setAccessible(true);
            boolean z = (Boolean) findField.get(findField.getName());
            tracker.attributionFlag = true;
            if (z) {
                Singular.getAttributionData(new AttributionHandler(tracker, listener));
            }
        } catch (Throwable th) {
            ErrorLogger.logWithObject(decode("", "", '\u0000', 0, "").intern(), decode("", "", '\uabcb', 1414611099, "").intern(), decode("", "", '\u0000', 0, "").intern(), th, null);
            return;
        }
        int i3 = stateB + 55;
        stateA = i3 % 128;
        if ((i3 % 2 != 0 ? 1 : 0) != 0) {
            try {
                ((SingularTracker) null).superHashCode();
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    static void reportAttribution(SingularTracker tracker, Map params, ResultListener listener) {
        ThreadUtils.runOnMainThread(new ReportRunnable(tracker, listener, params));
        int i = stateA + 77;
        stateB = i % 128;
        if ((i % 2 == 0 ? 29 : 17) != 29) {
            return;
        }
        try {
            ((SingularTracker) null).superHashCode();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes an obfuscated string constant.
    static String decode(String str, String str2, char c, int i, String str3) {
        Object source = str;
        char[] data = str3 != null ? str3.toCharArray() : null;
        char[] keyData = str2 != null ? str2.toCharArray() : null;
        if ((str != null ? 0 : 1) != 1) {
            int i1 = stateB + 3;
            stateA = i1 % 128;
            int i2 = i1 % 2;
            source = str.toCharArray();
        }
        char[] key = ((char[]) source).clone();
        char[] state = keyData.clone();
        key[0] = (char) (c ^ key[0]);
        state[2] += (char) i;
        int length = data.length;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int i2 = stateB + 69;
            stateA = i2 % 128;
            if ((i2 % 2 != 0 ? 1 : 0) != 0) {
                KeyMixer.mix(key, state, index);
                result[index] = (char) (((data[index] | key[index << 2 << 3]) + keyLong + keyOffset) * keyChar);
                index += 115;
                continue;
            }
            KeyMixer.mix(key, state, index);
            result[index] = (char) (data[index] ^ key[(index + 3) % 4] ^ keyLong ^ keyOffset ^ keyChar);
            index++;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
