/*
 * Fetches the Adjust attribution and hands it to an AttributionCallback, polling every 5000 ms
 * until one is available. start builds a retry task and posts an AttributionRunnable to the main
 * looper. Each runnable checks Adjust.getDefaultInstance().getAttribution(). On a non-null result
 * it queues an AttributionSender through ThreadUtils.runOnMainThread and clears handler and
 * retryTask; otherwise it re-posts retryTask on handler while retryEnabled holds. The fields
 * handler, retryTask and retryEnabled are package-visible because AttributionRunnable reads and
 * writes them, and collectFields and fetchAdid supply the map and adid that AttributionSender
 * passes on.
 */
package com.dralatec.traceback.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Attribution reporter
 */
public final class AttributionReporter implements AttributionStarter
{
	//==========================================================
    // Variables
    Runnable retryTask;
    /**
     * Checked under the AttributionReporter class lock before each re-post; while it is true,
     * polling goes on until an attribution arrives.
     */
    boolean retryEnabled = true;
    /**
     * Main-looper handler that carries the 5000 ms re-posts; it is set to null once an attribution
     * is found.
     */
    Handler handler = new Handler(Looper.getMainLooper());
	
	//==========================================================
    // Actions

    @Override
    public final void start(Context context, final AttributionCallback listener) {
        // The retry task repeats the check made by AttributionRunnable and re-posts itself through
        // retryTask, so it must be assigned before the first AttributionRunnable is posted, since
        // that runnable posts retryTask on a miss.
        retryTask = new SafeRunnable() {
            @Override
            public final void safeRun() {
                try {
                    AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
                    if (attribution != null) {
                        ThreadUtils.runOnMainThread(new AttributionSender(AttributionReporter.this, listener, attribution));
                        // Clearing both fields here ends the retry chain after a successful read.
                        handler = null;
                        retryTask = null;
                    } else {
                        synchronized (AttributionReporter.class) {
                            if (retryEnabled) {
                                handler.postDelayed(retryTask, 5000);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // failures while polling for the attribution are ignored
                }
            }
        };

        // The first check runs on a fresh main-looper handler rather than the handler field; only
        // the retries use the field.
        new Handler(Looper.getMainLooper()).post(new AttributionRunnable(this, listener));
    }

    /**
     * Maps field name to value over the attribution object's own declared fields, not inherited
     * ones, and skips null values. A field whose value can't be read or can't be cast to String
     * throws inside the loop, is caught and left out. The map thus holds only readable, non-null
     * String fields, and is empty when there are none.
     */
    static Map<String, String> collectFields(Object attribution) {
        Map<String, String> tracURIParams = new HashMap<String, String>();

        Field[] declaredFields = attribution.getClass().getDeclaredFields();

        for (Field field : declaredFields) {

            try {
                if (field.get(attribution) != null) {
                    tracURIParams.put(field.getName(), (String) field.get(attribution));
                }
            } catch (Exception e) {
            }
        }
        return tracURIParams;
    }

    /**
     * Returns Adjust.getAdid(), or logs the Throwable as an error and returns null when that call
     * throws.
     */
    static String fetchAdid() {
        try {
            return Adjust.getAdid();
        } catch (Throwable t) {
            LogUtils.LogError(mapChars(-121, 245394621, (short) 0, (byte) 0, 305683692).intern(), mapChars(-121, 245394607, (short) 0, (byte) 0, 305683714).intern(), t);
            return null;
        }
    }

    /**
     * Key table read by mapChars; when it is null, shortKeys is read instead.
     */
    private static byte[] byteKeys;
    private static int charBias;
    private static int byteBias;
    private static int indexBias;
    private static short[] shortKeys;

    static {
        byteKeys = new byte[]{};
        charBias = -245394538;
        byteBias = 120;
        indexBias = -305683692;
    }

    // Decodes an obfuscated string as running sums over the key table
    private static String mapChars(int len, int start, short toss, byte mask, int offset) {
        // Builds the string as running sums: the first char is start + charBias, and each later
        // char adds a table entry, plus toss and XORed with mask, to the previous char, while
        // keyIdx walks downward.
        StringBuilder chars = new StringBuilder();

        // The length is len + byteBias; a result of -1 means the length is read from the table at
        // indexBias + offset instead, and the key walk then starts one slot higher.
        int length = len + byteBias;
        boolean lengthFromTable = length == -1;

        if (lengthFromTable) {
            if (byteKeys != null) {
                length = (byte) (byteKeys[indexBias + offset] + byteBias);
            } else {
                length = (short) (shortKeys[indexBias + offset] + byteBias);
            }
        }

        // A length of zero or less yields an empty string.
        if (length > 0) {
            int keyIdx = offset + length - 2 + indexBias + (lengthFromTable ? 1 : 0);

            char result = (char) (start + charBias);

            chars.append(result);

            for (int position = 1; position < length; position++) {
                if (byteKeys != null) {
                    result += (byte) (byteKeys[keyIdx] + toss) ^ mask;
                } else {
                    result += (short) (shortKeys[keyIdx] + toss) ^ mask;
                }
                keyIdx--;
                chars.append(result);
            }
        }

        return chars.toString();
    }


}
