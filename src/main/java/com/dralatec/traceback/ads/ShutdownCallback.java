package com.dralatec.traceback.ads;

import org.json.JSONObject;

final class ShutdownCallback implements EventReporter.JsonCallback {
    private static int stateA = 0;
    private static int stateB = 1;
    private static int shift = 120;
    private EventReporter owner;

    ShutdownCallback(EventReporter reporter) {
        owner = reporter;
    }

    private static void advanceCounters() {
        int stateOne = stateA + 75;
        stateB = stateOne % 128;
        int stateTwo = stateOne % 2;
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing its chars.
    private static String decodeString(boolean isInvert, int offset, int startShift, int length, String inputString) {
        advanceCounters();
        char[] charArrayContainingBaseString = inputString != null ? inputString.toCharArray() : null;
        char[] tempResult = new char[length];
        for (int i = 0; i < length; i++) {
            advanceCounters();
            tempResult[i] = (char) (charArrayContainingBaseString[i] + startShift);
            tempResult[i] = (char) (tempResult[i] - shift);
        }
        if (offset > 0) {
            char[] tempHelper = new char[length];
            advanceCounters();
            System.arraycopy(tempResult, 0, tempHelper, 0, length);
            System.arraycopy(tempHelper, 0, tempResult, length - offset,
                    offset);
            System.arraycopy(tempHelper, offset, tempResult, 0, length
                    - offset);
            advanceCounters();
        }
        if (isInvert) {
            char[] invertedArray = new char[length];
            for (int i = 0; i < length; i++) {
                invertedArray[i] = tempResult[length - i - 1];
            }
            tempResult = invertedArray;
        }
        return new String(tempResult);
    }

    @Override
    public final void onResult(JSONObject json) {
        advanceCounters();
        this.owner.sendEvent(decodeString(false, 10, 229, 13,
                "").intern(), json);
        advanceCounters();
    }
}
