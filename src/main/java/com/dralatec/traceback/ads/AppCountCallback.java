/*
 * Turns the app list that InstalledApps reports into a one-entry JSON object holding the list's
 * size and passes it to the reporter's JsonCallback. The entry key and log texts come from int
 * arrays run through decodeString, which splits each int into two chars and hands four chars at a
 * time to BlockCipher.process with a copy of keyInts. advanceCounters runs around each step, but
 * no result depends on the counters.
 */
package com.dralatec.traceback.ads;

import android.content.pm.ApplicationInfo;

import com.dralatec.traceback.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the number of installed apps, as JSON, to the event reporter's callback.
 */
final class AppCountCallback implements InstalledApps.AppListCallback {
    private EventReporter owner;
    private EventReporter.JsonCallback callback;
    private static int stateA = 1;
    private static int stateB = 0;
    private static int[] keyInts = {};

    AppCountCallback(EventReporter reporter, EventReporter.JsonCallback callback) {
        owner = reporter;
        this.callback = callback;
    }

    /**
     * stateA is never reassigned, so every call computes stateOne = 1 + 65 = 66 and sets stateB to
     * 66 % 128 = 66.
     */
    private static void advanceCounters() {
        int stateOne = stateA + 65;
        stateB = stateOne % 128;
        int stateTwo = stateOne % 2;
    }

    // Decodes an obfuscated string stored as packed char pairs.
    private static String decodeString(int[] intArrayWithString, int stringLength) {
        advanceCounters();
        char[] helperArray = new char[4];
        // Each int holds two chars, high 16 bits first, so n ints give 2n chars; a 4-int array
        // fills indices 0 to 3 at i = 0 and 4 to 7 at i = 2, and the length must be even because
        // each step reads i + 1.
        char[] decodedString = new char[intArrayWithString.length << 1];
        int[] intArrayWithKey = keyInts.clone();
        for (int i = 0; i < intArrayWithString.length; i += 2) {
            advanceCounters();
            helperArray[0] = (char) (intArrayWithString[i] >> 16);
            helperArray[1] = (char) intArrayWithString[i];
            helperArray[2] = (char) (intArrayWithString[i + 1] >> 16);
            helperArray[3] = (char) intArrayWithString[i + 1];
            BlockCipher.process(helperArray, intArrayWithKey, false);
            decodedString[i << 1] = helperArray[0];
            decodedString[(i << 1) + 1] = helperArray[1];
            decodedString[(i << 1) + 2] = helperArray[2];
            decodedString[(i << 1) + 3] = helperArray[3];
        }
        // Only the first stringLength chars are kept, so stringLength must not exceed twice the
        // array length.
        String output = new String(decodedString, 0, stringLength);
        advanceCounters();
        return output;
    }

    @Override
    public final void onResult(List<ApplicationInfo> appInfo) {
        advanceCounters();
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(new int[]{}, 4).intern(), appInfo.size());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(new int[]{}, 16).intern(), decodeString(new int[]{}, 36).intern(), e);
        }
        // The callback runs even when put failed, and it then gets the empty object.
        this.callback.onResult(json);
        advanceCounters();
    }
}
