package com.dralatec.traceback.ads;

import com.amazon.device.ads.AdRegistration;

public final class AmazonAdsNames implements NameSource {

    private static long key = 3292536452286252215L;

    @Override
    public final String getName() {
        return decode("").intern();
    }

    private static String decode(final String s) {
        char[] betaBuffer = null;
        if (s != null) {
            betaBuffer = s.toCharArray();
        }
        final char expression[] = KeyExpander.expand(key, betaBuffer);

        // The first four chars act as the running key; the text follows them.
        for (int otherInitial = 4; true; otherInitial++) {
            if (!(otherInitial < expression.length)) break;

            expression[otherInitial] = (char) (((int) expression[otherInitial]) ^ ((int) expression[(otherInitial) % 4]) ^ (otherInitial - 4) * (key));

        }
        return new String(expression, 4, expression.length - 4);

    }

    @Override
    public final Class getTargetClass() {
        return AdRegistration.class;
    }
}
