package com.dralatec.traceback.ads;

import com.upsight.mediation.al.sdk.AppLovinSdk;

/**
 * A touch caught by an overlay: where it was on the screen, and when.
 */
public final class TouchPoint {
    private int x;
    private int y;
    private long timestamp;
    private long elapsedRealtime;

    public TouchPoint() {
    }

    public TouchPoint(int x, int y, long timestamp, long elapsedRealtime) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.elapsedRealtime = elapsedRealtime;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public static final class AppLovinSdkAltName implements NameSource {

        private static char firstKey = '\u7981';
        private static char secondKey = '\u634b';
        private static char thirdKey = '\ud23f';
        private static char fourthKey = '\u6af8';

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
                gammaBuffer[0] = returnBuffer[otherInitial];
                gammaBuffer[1] = returnBuffer[otherInitial + 1];
                PairCipher.decode(gammaBuffer, firstKey, secondKey, thirdKey, fourthKey);
                tBuffer[otherInitial] = gammaBuffer[0];
                tBuffer[otherInitial + 1] = gammaBuffer[1];
            }
            // The first decoded char holds the length of the text that follows it.
            char c = tBuffer[0];
            return new String(tBuffer, 1, c);
        }

        @Override
        public final Class getTargetClass() {
            return AppLovinSdk.class;
        }
    }

    public static final class AppLovinSdkName implements NameSource {

        private static char gridSize = '\u0004';
        private static char[] alphabet = {};

        @Override
        public final String getName() {
            return decode("", 28, (byte) 58).intern();
        }

        private static String decode(final String s, int length, final byte key) {
            final char returnBuffer[] = (s != null) ? s.toCharArray() : null;
            final char aBuffer[] = alphabet;
            final char size = gridSize;
            final char tBuffer[] = new char[length];
            char a, b;
            // An odd trailing char is only shifted back by the key.
            if (length % 2 != 0) {
                length--;
                tBuffer[length] = (char) (returnBuffer[length] - key);
            }

            if (length > 1) {
                for (int otherInitial = 0; (otherInitial) < length; otherInitial = (otherInitial) + 2) {
                    a = returnBuffer[otherInitial];
                    b = returnBuffer[otherInitial + 1];
                    if (a == b) {
                        tBuffer[otherInitial] = (char) (a - key);
                        tBuffer[otherInitial + 1] = (char) (b - key);
                    } else {
                        final int aRow = CharGrid.row(a, size), aCol = CharGrid.column(a, size),
                                bRow = CharGrid.row(b, size), bCol = CharGrid.column(b, size);
                        if (aCol == bCol) {
                            final int aNext = CharGrid.next(aRow, size);
                            final int bNext = CharGrid.next(bRow, size);
                            final int aIndex = CharGrid.index(aNext, aCol, size);
                            final int bIndex = CharGrid.index(bNext, bCol, size);
                            tBuffer[otherInitial] = aBuffer[aIndex];
                            tBuffer[otherInitial + 1] = aBuffer[bIndex];
                        } else if (aRow == bRow) {
                            final int aNext = CharGrid.next(aCol, size);
                            final int bNext = CharGrid.next(bCol, size);
                            final int aIndex = CharGrid.index(aRow, aNext, size);
                            final int bIndex = CharGrid.index(bRow, bNext, size);
                            tBuffer[otherInitial] = aBuffer[aIndex];
                            tBuffer[otherInitial + 1] = aBuffer[bIndex];
                        } else {
                            final int aIndex = CharGrid.index(aRow, bCol, size);
                            final int bIndex = CharGrid.index(bRow, aCol, size);
                            tBuffer[otherInitial] = aBuffer[aIndex];
                            tBuffer[otherInitial + 1] = aBuffer[bIndex];
                        }
                    }
                }
            }
            return new String(tBuffer);
        }

        @Override
        public final Class getTargetClass() {
            return com.applovin.sdk.AppLovinSdk.class;
        }
    }
}
