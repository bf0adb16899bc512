package com.dralatec.traceback.ads;

import com.heyzap.sdk.ads.HeyzapAds;

public final class HeyzapNames implements NameSource {

    private static char firstKey = '\u692d';
    private static char secondKey = '\u5ced';
    private static char thirdKey = '\ua737';
    private static char fourthKey = '\ub0ab';

    @Override
    public final String getName() {
        return decode("").intern();
    }

    private static String decode(final String s) {
        char betaBuffer[] = null;
        if (s != null) {
            betaBuffer = s.toCharArray();
        }
        final char returnBuffer[] = (betaBuffer);

        final char tBuffer[] = new char[returnBuffer.length];
        char gammaBuffer[] = new char[2];
        for (int otherInitial = 0; (otherInitial) < returnBuffer.length; otherInitial = (otherInitial) + 2) {
            {
                gammaBuffer[0] = returnBuffer[otherInitial];
                gammaBuffer[1] = returnBuffer[otherInitial + 1];
                PairCipher.decode(gammaBuffer, firstKey, secondKey, thirdKey, fourthKey);
                tBuffer[otherInitial] = gammaBuffer[0];

                tBuffer[otherInitial + 1] = gammaBuffer[1];
            }
        }
        // The first decoded char holds the length of the text that follows it.
        char c = tBuffer[0];
        return new String(tBuffer, 0x00000001, (int) c);

    }

    @Override
    public final Class getTargetClass() {
        return HeyzapAds.class;
    }
}
