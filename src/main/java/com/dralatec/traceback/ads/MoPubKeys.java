package com.dralatec.traceback.ads;

import com.mopub.common.MoPub;

public final class MoPubKeys implements NameSource {

    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    private static char xorChar = '\ua54e';
    private static long seedLong = 0;
    private static int xorInt;

    @Override
    public final String getName() {
        int step = keyIndexA + 95;
        keyIndexB = step % 128;
        int parity = step % 2;
        String str = decodeXor("", "\u0000\u0000\u0000\u0000", '\0', 0, "").intern();
        int nextStep = keyIndexB + 101;
        keyIndexA = nextStep % 128;
        int nextParity = nextStep % 2;
        return str;
    }

    @Override
    public final Class getTargetClass() {
        int step = keyIndexA + 65;
        keyIndexB = step % 128;
        int parity = step % 2;
        Class<MoPub> cls = MoPub.class;
        int nextStep = keyIndexB + 39;
        keyIndexA = nextStep % 128;
        int nextParity = nextStep % 2;
        return cls;
    }

    // XORs each data char with the running key state and the static masks.
    private static String decodeXor(String keyText, String stateText, char keyMask, int stateOffset, String dataText) {
        Object data = dataText;
        Object state = stateText;
        Object key = keyText;
        int step = keyIndexA + 43;
        keyIndexB = step % 128;
        int parity = step % 2;
        int flag = 1;
        int index = 0;
        convert: {
            if (parity != 0) {
                int hasData;
                try {
                    int trap = 22 / 0;
                    hasData = dataText != null ? 1 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (hasData != 1) {
                    break convert;
                }
            } else if (dataText == null) {
                break convert;
            }
            data = dataText.toCharArray();
            int innerStep = keyIndexA + 83;
            keyIndexB = innerStep % 128;
            if (innerStep % 2 != 0) {}
        }
        char[] dataChars = (char[]) data;
        if (stateText != null) {
            int innerStep = keyIndexA + 117;
            keyIndexB = innerStep % 128;
            int innerParity = innerStep % 2;
            state = stateText.toCharArray();
        }
        char[] stateChars = (char[]) state;
        if ((keyText == null ? 0 : flag) != 0) {
            key = keyText.toCharArray();
            int innerStep = keyIndexB + 123;
            keyIndexA = innerStep % 128;
            int innerParity = innerStep % 2;
        }
        char[] keyCopy = ((char[]) key).clone();
        char[] stateCopy = stateChars.clone();
        keyCopy[0] = (char) (keyMask ^ keyCopy[0]);
        stateCopy[2] += (char) stateOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (; index < length; index++) {
            CharMixer.mix(keyCopy, stateCopy, index);
            result[index] = (char) (int) (dataChars[index] ^ keyCopy[(index + 3) % 4] ^ seedLong ^ xorInt ^ xorChar);
        }
        return new String(result);
    }
}
