package com.dralatec.traceback.ads;

import com.dralatec.traceback.SafeRunnable;

final class FailureLogRunnable extends SafeRunnable {
    private int status;
    private Response response;
    private String body;
    private ResponseHandler responseHandler;
    private static int stateA = 1;
    private static int stateB = 0;
    private static long keySeed = -350177241478372403L;

    // Decodes an obfuscated string; the first four chars hold the key.
    private static String decodeString(String encodedString) {
        advanceCounters();
        char[] carr = encodedString != null ? encodedString.toCharArray() : null;
        char[] cloned = StringCipher.apply(keySeed, carr);

        for (int i = 4; i < cloned.length; i++) {
            advanceCounters();
            cloned[i] = (char) (cloned[i] ^ cloned[i % 4] ^ ((i - 4) * keySeed));
        }
        return new String(cloned, 4,
                cloned.length - 4);
    }

    FailureLogRunnable(ResponseHandler handler, Response response, int status, String body) {
        responseHandler = handler;
        this.response = response;
        this.status = status;
        this.body = body;
    }

    @Override
    public final void safeRun() {
        this.responseHandler.outer.callback.onFailure(response, decodeString("").intern() + status + decodeString("").intern() + body);
        advanceCounters();
    }

    private static void advanceCounters() {
        int stateC = stateA + 73;
        stateB = stateC % 128;
        int stateD = stateC % 2;
    }
}
