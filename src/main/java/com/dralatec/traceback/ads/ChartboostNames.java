package com.dralatec.traceback.ads;

import com.chartboost.sdk.Chartboost;

public final class ChartboostNames implements NameSource {

    private static int[] key = {};

    @Override
    public final String getName() {
        return decode((new int[] {}), 29).intern();
    }

    private static String decode(final int[] data, final int length) {
        char[] myBuffer = new char[4];
        char[] returnBuffer = new char[data.length << 1];
        int[] keyCopy = key.clone();

        // Each int holds two chars; two ints make one four-char block.
        for (int n = 0; true; n += 2) {
            if (n >= data.length) break;
        myBuffer[0] = (char) (data[n] >> 16);

        myBuffer[1] = (char) (data[n]);

        myBuffer[2] = (char) (data[n + 1] >> 16);

        myBuffer[3] = (char) (data[n + 1]);
            BlockCipher.process(myBuffer, keyCopy, false);

            returnBuffer[n << 1] = myBuffer[0];

            returnBuffer[(n << 1) + 1] = myBuffer[1];

            returnBuffer[(n << 1) + 2] = myBuffer[2];
            returnBuffer[(n << 1) + 3] = myBuffer[3];

        }
        return new String(returnBuffer, 0, length);

    }

    @Override
    public final Class getTargetClass() {
        return Chartboost.class;
    }
}
