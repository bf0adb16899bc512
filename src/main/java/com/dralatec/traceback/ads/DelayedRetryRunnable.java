package com.dralatec.traceback.ads;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class DelayedRetryRunnable extends SafeRunnable {
    private RetryScheduler owner;

    DelayedRetryRunnable(RetryScheduler scheduler) {
        owner = scheduler;
    }

    private static int stateA = 1;
    private static int stateB = 0;
    private static long keySeed = -7512041945859103968L;
    private static char keyChar;
    private static int keyInt;

    // Decodes an obfuscated string using two mixed key arrays.
    private static String decodeString(String inputString, int decryptionKey,
                                 String additionalEncryptionString, char random, String argument) {
        advanceCounters();
        char[] baseCharArray = argument != null ? argument.toCharArray() : null;
        char[] result = new char[baseCharArray.length];
        char[] filledArray = (additionalEncryptionString != null ? additionalEncryptionString
                .toCharArray() : null);
        char[] lastArray = (inputString != null ? inputString.toCharArray() : null);
        char[] filledArrayTwo = filledArray.clone();
        char[] lastResultArray = lastArray.clone();
        filledArrayTwo[0] = (char) (filledArrayTwo[0] ^ random);
        lastResultArray[2] = (char) (lastResultArray[2] + ((char) decryptionKey));
        advanceCounters();
        int i = 0;
        while (i < baseCharArray.length) {
            CharMixer.mix(filledArrayTwo, lastResultArray, i);
            advanceCounters();
            result[i] = (char)
                    (baseCharArray[i] ^ filledArrayTwo[(i + 3) % 4]
            ^ keySeed ^ keyInt ^ keyChar);
            i++;
        }
        return new String(result);
    }

    private static void advanceCounters() {
        stateB = ((stateA + 37) % 128);
        int stateC = stateA + 67;
        stateC -= stateC % 2;
    }

    @Override
    public final void safeRun() {
        advanceCounters();
        try {
            EventReporter outer = this.owner.outer;
            advanceCounters();
            outer.trySendEvents();
        } catch (Throwable t) {
            LogUtils.LogError(decodeString("", 0,  "", '\u914b', ("")).intern(), decodeString("", 1373313363,  "", '\u3c4a', ("")).intern(), t);
            advanceCounters();
            this.owner.outer.setSending(false);
        }
        advanceCounters();
    }


}
