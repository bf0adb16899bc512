package com.dralatec.traceback.ads;

import org.json.JSONObject;

final class StartupCallback implements EventReporter.JsonCallback {
    private static int stateA = 0;
    private static int stateB = 1;
    private static int shiftBase = 66;
    private static byte[] byteKeys = {};
    private static short[] shortKeys;
    private static int seedInt = 1993042827;
    private static int offsetBase = -1535815322;
    private EventReporter owner;

    StartupCallback(EventReporter reporter) {
        owner = reporter;
    }

    private static void advanceCounters() {
        int stateO = stateA + 15;
        stateB = stateO % 128;
        int stateT = stateO % 2;
    }

    // Decodes an obfuscated string constant; a length of -1 is read from the key table.
    private static String decodeString(int keyInt, byte keyByte, int seedKey,
                                       short keyShort, int offset) {
        StringBuilder resultBuilder = new StringBuilder();
        int length = seedKey + shiftBase;
        boolean b = length == -1;
        if (b) {
            advanceCounters();
            if (byteKeys != null) {
                length = (byte) (byteKeys[offsetBase + offset] + shiftBase);
            } else {
                length = (short) (shortKeys[offsetBase + offset] + shiftBase);
            }
        }
        if (length > 0) {
            advanceCounters();
            int i1 = offset + length - 2 + offsetBase + (b ? 1 : 0);
            char currentDecodedChar = (char) (keyInt + seedInt);
            resultBuilder.append(currentDecodedChar);
            for (int i = 1; i < length; i++) {
                advanceCounters();
                if (byteKeys != null) {
                    currentDecodedChar += (byte) (byteKeys[i1] + keyShort) ^ keyByte;
                } else {
                    currentDecodedChar += (short) (shortKeys[i1] + keyShort) ^ keyByte;
                }
                i1--;
                resultBuilder.append(currentDecodedChar);
            }
        }
        return resultBuilder.toString();
    }

    @Override
    public final void onResult(JSONObject json) {
        advanceCounters();
        this.owner.sendEvent(decodeString(-1993042711, (byte) 18,-67, (short) 0x66, 1535815322).intern(), json);
        advanceCounters();
    }
}
