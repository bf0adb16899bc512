/*
 * Groups two NameSource implementations for the Inneractive ad manager, one for the
 * com.fyber.inneractive package and one for the com.inneractive package. Each returns its SDK
 * class object and an interned name produced by its own decoder. InneractiveLookup uses a shift,
 * rotate and optional reverse routine, and InneractiveLegacyLookup uses a pairwise keyed
 * transform. Each nested class keeps its own static pool and idx counters, rewritten modulo 128 on
 * each call and not shared between the two.
 */
package com.dralatec.traceback.ads;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/*
 * Name sources for the Inneractive SDK classes.
 */
public final class ProviderNames {
    /*
     * Decodes the class name with a character shift, a rotation
     * and an optional reversal.
     */
    public static final class InneractiveLookup implements NameSource {
        private static int pool = 1;
        private static int idx = 0;
        /**
         * shift is subtracted from every character after offset is added, so the net change per
         * character is offset minus 17.
         */
        private static int shift = 17;

        @Override
        public final String getName() {
            int step = pool + 113;
            idx = step % 128;
            // Example: offset 116 less shift 17 moves each of the 0x37 = 55 characters up by 99.
            // The array is then rotated left by 0x17 = 23 places, and because rev is false no
            // reversal follows.
            String className = decode(116, false, 0x37, 0x17, "").intern();
            int next = pool + 75;
            idx = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = idx + 19;
            pool = step % 128;
            if (step % 2 == 0) {
                int fail = 69 / 0;
            }
            int next = pool + 69;
            idx = next % 128;
            return InneractiveAdManager.class;
        }

        private static String decode(int offset, boolean rev, int pad, int rotation, String rawName) {
            char[] chars = null;
            int step = idx + 41;
            pool = step % 128;
            if (step % 2 == 0) {
                ((InneractiveLookup) null).superHashCode();
            }
            if (rawName != null) {
                int next = pool + 77;
                idx = next % 128;
                chars = rawName.toCharArray();
                if (next % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
            return new String(decodeChars(chars, offset, pad, rev, rotation));
        }

        /**
         * Produces exactly pad characters from the first pad entries of ch, so ch must hold at
         * least pad characters.
         */
        private static char[] decodeChars(char[] ch, int offset, int pad, boolean rev, int rotation) {
            char[] chars = new char[pad];
            for (int i = 0; i < pad; i++) {
                chars[i] = (char) (ch[i] + offset);
                chars[i] -= shift;
            }

            // Rotates left by rotation places: the first rotation characters move to the end and
            // the rest shift to the front. For pad 5 and rotation 2, abcde becomes cdeab. rotation
            // must not exceed pad.
            if (rotation > 0) {
                char[] copy = new char[pad];
                System.arraycopy(chars, 0, copy, 0, pad);
                System.arraycopy(copy, 0, chars, pad - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, pad - rotation);
                int step = pool + 83;
                idx = step % 128;
            }

            char[] result;
            // When rev is true, the even-step branch writes the rotated characters into a new
            // array in reverse order.
            if (rev) {
                result = new char[pad];
                int i = 0;
                while (i < pad) {
                    int step = pool + 79;
                    idx = step % 128;
                    if (step % 2 == 0) {
                        result[i] = chars[pad - i - 1];
                        i++;
                        continue;
                    }
                    result[i] = chars[(pad >>> i) / 0];
                    i += 3;
                }
            } else {
                // Without reversal, the rotated array itself is returned with no copy.
                result = chars;
            }

            return result;
        }

        // Called on a null receiver to raise a NullPointerException.
        private int superHashCode() {
            return super.hashCode();
        }
    }

    /*
     * Decodes the class name pairwise with a keyed transform; the first
     * decoded character holds the length of the name.
     */
    public static final class InneractiveLegacyLookup implements NameSource {
        private static int pool = 1;
        private static int idx = 0;
        /**
         * The four keys are passed to CharPairCipher.transform in the order first, fourth, second,
         * third.
         */
        private static char firstKey = (char) 0x11E0;
        private static char secondKey = (char) 0x5042;
        private static char thirdKey = (char) 0xE7DE;
        private static char fourthKey = (char) 0x7539;

        @Override
        public final String getName() {
            int step = pool + 77;
            idx = step % 128;
            final String className = decodeString("").intern();
            if (step % 2 != 0) {
                ((InneractiveLegacyLookup) null).superHashCode();
            }
            int next = pool + 97;
            idx = next % 128;
            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = pool + 117;
            idx = step % 128;
            final Class target = com.inneractive.api.ads.sdk.InneractiveAdManager.class;
            int next = pool + 113;
            idx = next % 128;
            if (next % 2 != 0) {
                int fail = 29 / 0;
            }
            return target;
        }

        /**
         * Decodes obf two characters at a time through CharPairCipher.transform, reusing a single
         * two-element chunk buffer. It returns the decoded characters after the first one, and the
         * numeric value of that first character gives their count.
         */
        private static String decodeString(String obf) {
            char[] orig = null;
            int step = pool + 61;
            idx = step % 128;
            if (step % 2 != 0) {
                ((InneractiveLegacyLookup) null).superHashCode();
            }
            if (obf != null) {
                orig = obf.toCharArray();
            }

            // A null obf leaves orig null and fails here. The loop reads orig[i + 1] for every
            // even i, so an odd-length input fails on its last pair.
            char[] dec = new char[orig.length];
            char[] chunk = new char[2];
            int next = idx + 91;
            pool = next % 128;
            for (int i = 0; i < orig.length; i += 2) {
                chunk[0] = orig[i];
                chunk[1] = orig[i + 1];
                CharPairCipher.transform(chunk, firstKey, fourthKey, secondKey, thirdKey);
                dec[i] = chunk[0];
                dec[i + 1] = chunk[1];
                int round = pool + 17;
                idx = round % 128;
            }

            // Example: if dec holds 12 chars and dec[0] decodes to 9, the name is dec[1] through
            // dec[9]. A count above dec.length - 1 makes the String constructor throw.
            int realLen = dec[0];
            String deobs = new String(dec, 1, realLen);
            return deobs;
        }

        // Called on a null receiver to raise a NullPointerException.
        private int superHashCode() {
            return super.hashCode();
        }
    }
}
