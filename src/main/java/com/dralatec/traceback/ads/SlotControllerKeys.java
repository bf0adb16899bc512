package com.dralatec.traceback.ads;

import com.lifestreet.android.lsmsdk.SlotController;

public final class SlotControllerKeys implements NameSource {

    private static int keyIndexA = 1;
    private static int keyIndexB = 0;
    private static char xorChar = '\u7420';
    private static long seedLong = 0;
    private static int xorInt;

    @Override
    public final String getName() {
        int step = keyIndexB + 61;
        keyIndexA = step % 128;
        int parity = step % 2;
        String str = decodeXor("", "\u0000\u0000\u0000\u0000", '\u2fd4', 0, "").intern();
        int nextStep = keyIndexB + 25;
        keyIndexA = nextStep % 128;
        if ((nextStep % 2 == 0 ? 41 : 74) != 74) {
            try {
                int trap = 57 / 0;
                return str;
            } catch (Throwable e) {
                throw e;
            }
        }
        return str;
    }

    @Override
    public final Class getTargetClass() {
        int step = keyIndexA + 71;
        keyIndexB = step % 128;
        int parity = step % 2;
        Class<SlotController> cls = SlotController.class;
        int nextStep = keyIndexA + 105;
        keyIndexB = nextStep % 128;
        int nextParity = nextStep % 2;
        return cls;
    }

    // XORs each data char with the running key state and the static masks.
    private static String decodeXor(String keyText, String stateText, char keyMask, int stateOffset, String dataText) {
        Object data = dataText;
        Object state = stateText;
        Object key = keyText;
        if (dataText != null) {
            int step = keyIndexA + 55;
            keyIndexB = step % 128;
            int parity = step % 2;
            data = dataText.toCharArray();
        }
        char[] dataChars = (char[]) data;
        char[] stateChars = (char[]) ((stateText != null ? 58 : 88) == 58 ? stateText.toCharArray() : state);
        int index = 0;
        if ((keyText != null ? 83 : 34) == 83) {
            int step = keyIndexA + 17;
            keyIndexB = step % 128;
            if (step % 2 != 0) {
                key = keyText.toCharArray();
                try {
                    int trap = 74 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                key = keyText.toCharArray();
            }
        }
        char[] keyCopy = ((char[]) key).clone();
        char[] stateCopy = stateChars.clone();
        keyCopy[0] = (char) (keyMask ^ keyCopy[0]);
        stateCopy[2] += (char) stateOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        while (index < length) {
            int step = keyIndexA + 55;
            keyIndexB = step % 128;
            if (step % 2 != 0) {
                CharMixer.mix(keyCopy, stateCopy, index);
                result[index] = (char) (int) (((dataChars[index] & keyCopy[index * 3 - 5]) - seedLong) % xorInt & xorChar);
                index += 3;
                continue;
            }
            CharMixer.mix(keyCopy, stateCopy, index);
            result[index] = (char) (int) (dataChars[index] ^ keyCopy[(index + 3) % 4] ^ seedLong ^ xorInt ^ xorChar);
            index++;
        }
        return new String(result);
    }
}
