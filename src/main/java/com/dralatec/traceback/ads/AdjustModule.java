package com.dralatec.traceback.ads;

import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class AdjustModule implements AttributionStarter {
    // Counters that only drive the control-flow noise
    private static int flowState = 1;
    private static int flowStep;
    // Keys for CharPairCipher, used by decode(String)
    private static char firstKey = '\ua337';
    private static char fourthKey = '\uc82b';
    private static char thirdKey = '\u12c7';
    private static char secondKey = '\u0f49';

    static Map entriesOf(String s) {
        int i = flowStep + 13;
        flowState = i % 128;
        int i1 = i % 2;
        Map<String, String> map = parseEntries(s);
        int i2 = flowState + 71;
        flowStep = i2 % 128;
        if ((i2 % 2 != 0 ? 51 : 25) != 51) {
            return map;
        }
        try {
            int length = ((Object[]) null).length;
            return map;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void dispatchStored(final Context context, final AttributionCallback callback) {
        final String stored = TraceUtils.getPreferences(context).getString(decode("").intern(), null);
        ThreadUtils.post(new SafeRunnable() {
            private static int flowStep;
            private static int flowState = 1;
            private static char[] encodedChars = {};

            @Override
            public final void safeRun() {
                int i2 = flowStep + 119;
                flowState = i2 % 128;
                if ((i2 % 2 == 0 ? 19 : 48) != 48) {
                    String s = stored;
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (s == null) {
                        int i3 = flowState + 65;
                        flowStep = i3 % 128;
                        int i4 = i3 % 2;
                        return;
                    }
                } else if (stored == null) {
                    int i3 = flowState + 65;
                    flowStep = i3 % 128;
                    int i4 = i3 % 2;
                    return;
                }
                Map map = new HashMap<>();
                map.put(decodeFromTable(new int[]{}, "", true).intern(), stored);
                map.putAll(AdjustModule.entriesOf(stored));
                callback.onResult(decodeFromTable(new int[]{}, "", false).intern(), map, null);
                AdjustModule.clearStored(context);
                int i3 = flowState + 65;
                flowStep = i3 % 128;
                int i4 = i3 % 2;
            }

            // spec holds offset, length, shift and rotation into encodedChars
            private static String decodeFromTable(int[] spec, String mask, boolean reverse) {
                Object o = mask;
                int i = 0;
                if ((mask != null ? 0 : 1) == 0) {
                    int i1 = flowStep + 53;
                    flowState = i1 % 128;
                    if (i1 % 2 == 0) {
                        try {
                            o = mask.getBytes("");
                        } catch (UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                        try {
                            int length = ((Object[]) null).length;
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else {
                        try {
                            o = mask.getBytes("");
                        } catch (UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                byte[] bytes = (byte[]) o;
                int offset = spec[0];
                int length = spec[1];
                int shift = spec[2];
                int rotation = spec[3];
                char[] table = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                char[] unpacked;
                if (bytes != null) {
                    int i5 = flowState + 107;
                    flowStep = i5 % 128;
                    int index;
                    char previous;
                    if (i5 % 2 != 0) {
                        unpacked = new char[length];
                        index = 1;
                        previous = '\u0001';
                    } else {
                        unpacked = new char[length];
                        index = 0;
                        previous = '\0';
                    }
                    for (; index < length; index++) {
                        if ((bytes[index] == 1 ? 0 : 1) != 0) {
                            unpacked[index] = (char) ((chars[index] << 1) - previous);
                        } else {
                            unpacked[index] = (char) ((chars[index] << 1) + 1 - previous);
                        }
                        previous = unpacked[index];
                    }
                } else {
                    unpacked = chars;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(unpacked, 0, copy, 0, length);
                    int i5 = length - rotation;
                    System.arraycopy(copy, 0, unpacked, i5, rotation);
                    System.arraycopy(copy, rotation, unpacked, 0, i5);
                }
                char[] result;
                if ((reverse ? 0 : 1) != 0) {
                    result = unpacked;
                } else {
                    result = new char[length];
                    for (int i5 = 0; i5 < length; i5++) {
                        result[i5] = unpacked[length - i5 - 1];
                    }
                }
                if (shift > 0) {
                    int i5 = flowState + 55;
                    flowStep = i5 % 128;
                    int i6 = i5 % 2;
                    while (i < length) {
                        int i7 = flowStep + 47;
                        flowState = i7 % 128;
                        int i8 = i7 % 2;
                        result[i] -= spec[2];
                        i++;
                        int i9 = flowStep + 59;
                        flowState = i9 % 128;
                        if (i9 % 2 == 0) {
                        }
                    }
                }
                return new String(result);
            }
        });
        int i = flowStep + 53;
        flowState = i % 128;
        int i2 = i % 2;
    }

    private static Map<String, String> parseEntries(String entryString) {
        Map<String, String> entries = new HashMap<>();
        String[] parts = entryString.split(decode("").intern());
        int length = parts.length;
        int i = 0;
        while ((i < length ? 91 : 15) == 91) {
            int i2 = flowState + 25;
            flowStep = i2 % 128;
            int i3 = i2 % 2;
            String token = parts[i];
            try {
                String[] entry = token.split(decode("").intern());
                entries.put(entry[0], entry[1]);
            } catch (Exception e) {
                LogUtils.LogError(decode("").intern(), decode("").intern() + token, e);
            }
            i++;
            int i4 = flowState + 45;
            flowStep = i4 % 128;
            if (i4 % 2 != 0) {
            }
        }
        return entries;
    }

    public static void saveIntentExtra(Context context, Intent intent) {
        int i = flowState + 45;
        flowStep = i % 128;
        int i1 = i % 2;
        if (intent != null) {
            int i2 = flowStep + 39;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            try {
                if (((TraceUtils.getPreferences(context).getString(decode("").intern(), null) != null ? 75 : 99) != 99 ? 1 : 0) != 0) {
                    return;
                }
                String data = intent.getStringExtra(decode("").intern());
                if ((data != null ? 82 : 21) == 82) {
                    TraceUtils.getPreferences(context).edit().putString(decode("").intern(), data).apply();
                }
            } catch (Throwable e) {
                LogUtils.LogError(decode("").intern(), decode("").intern());
                LogUtils.LogError(decode("").intern(), decode("").intern(), e);
                return;
            }
        }
        int i2 = flowStep + 5;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    static void clearStored(Context context) {
        int i = flowState + 25;
        flowStep = i % 128;
        int i1 = i % 2;
        TraceUtils.getPreferences(context).edit().putString(decode("").intern(), null).apply();
        int i2 = flowState + 95;
        flowStep = i2 % 128;
        int i3 = i2 % 2;
    }

    // Decodes an obfuscated literal pairwise; the first decoded char is the length
    private static String decode(String str) {
        Object o = str;
        int i = flowStep + 75;
        flowState = i % 128;
        int i1 = i % 2;
        if (str != null) {
            int i2 = flowStep + 83;
            flowState = i2 % 128;
            if ((i2 % 2 == 0 ? 80 : 22) != 22) {
                o = str.toCharArray();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                o = str.toCharArray();
            }
        }
        char[] charArray = (char[]) o;
        char[] cArr = new char[charArray.length];
        char[] cArr2 = new char[2];
        int i2 = flowState + 121;
        flowStep = i2 % 128;
        if (i2 % 2 != 0) {
        }
        for (int i3 = 0; i3 < charArray.length; i3 += 2) {
            int i4 = flowState + 31;
            flowStep = i4 % 128;
            int i5 = i4 % 2;
            cArr2[0] = charArray[i3];
            int next = i3 + 1;
            cArr2[1] = charArray[next];
            CharPairCipher.apply(cArr2, firstKey, secondKey, thirdKey, fourthKey);
            cArr[i3] = cArr2[0];
            cArr[next] = cArr2[1];
        }
        char c = cArr[0];
        String str2 = new String(cArr, 1, c);
        int i3 = flowState + 105;
        flowStep = i3 % 128;
        int i4 = i3 % 2;
        return str2;
    }
}
