/*
 * Groups three NameSource implementations. Each pairs an SDK class, returned by getTargetClass,
 * with a name string that its own private decode rebuilds on every call. getName interns the
 * decoded result, so repeated calls yield the same String instance. Each nested class keeps its
 * key material in private static fields that only its decode reads.
 */
package com.dralatec.traceback.ads;

import com.unity3d.ads2.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

public final class UnityServiceInfos {

	public static final class UnityAdsServiceInfo implements NameSource {
		private static int[] key = {};

		@Override
		public final String getName() {
			return decode(new int[] { }, 25).intern();
		}

		@Override
		public final Class getTargetClass() {
			return UnityAds.class;
		}

		// Each pair of ints holds one block of four chars, decrypted in place with a copy of the key.
		private static String decode(final int[] array, final int length) {
			final char[] array1 = new char[4];
			final char[] bytes = new char[array.length << 1];
			// The key is cloned so that whatever processBlock does with its key argument cannot
			// change the static key between calls.
			final int[] array2 = key.clone();

			// Each pair of ints fills one four-char block, high 16 bits first, so block i lands at
			// output index 2 * i. For example, the int 0x00410042 yields chars 0x0041 then 0x0042.
			for (int i = 0; i < array.length; i += 2) {
				array1[0] = (char)(array[i] >> 16);
				array1[1] = (char)array[i];
				array1[2] = (char)(array[i + 1] >> 16);
				array1[3] = (char)array[i + 1];

				BlockCipher.processBlock(array1, array2, false);

				bytes[i << 1] = array1[0];
				bytes[(i << 1) + 1] = array1[1];
				bytes[(i << 1) + 2] = array1[2];
				bytes[(i << 1) + 3] = array1[3];
			}

			// bytes holds two chars per input int, so length trims it to the chars the name needs.
			return new java.lang.String(bytes, 0, length);
		}
	}

	public static final class UnityMonetizationServiceInfo implements
		NameSource {
		private static short[] shortKey;

		private static byte[] byteKey = {};

		private static int offset = 248921063;

		private static int shift = 112;

		private static int base = 70314835;

		@Override
		public final String getName() {
			return decode(-61, -248920964, (short) -111, (byte) 0, -70314835)
				.intern();
		}

		@Override
		public final Class getTargetClass() {
			return UnityMonetization.class;
		}

		// Starts from a seed char and adds one key entry per char, walking the key backwards.
		private static String decode(final int i, final int j, final short s,
			final byte b, final int c) {
			final StringBuilder sb = new StringBuilder();
			int length = shift + i;
			final boolean lengthFromKey = length == -1;
			if (lengthFromKey) {
				if (byteKey != null) {
					length = (byte)(byteKey[base + c] + shift);
				} else {
					length = (short)(shortKey[base + c] + shift);
				}
			}

			if (length > 0) {
				// The index starts at the top of the key range and falls once per char after the
				// first. When the length came from the key, the +1 shifts the range so the walk
				// ends just above the length entry at base + c.
				int position = c + length - 2 + base;
				if (lengthFromKey) {
					position += 1;
				}
				char w = (char)(j + offset);

				sb.append(w);
				for (int k = 1; k < length; k++) {
					if (byteKey != null) {
						w += (byte)(byteKey[position--] + s) ^ b;
					} else {
						w += (short)(shortKey[position--] + s) ^ b;
					}

					sb.append(w);
				}
			}

			return sb.toString();
		}
	}

	public static final class UnityAdsLegacyServiceInfo implements NameSource {
		private static int shift = 119;

		@Override
		public final String getName() {
			return decode(215, false, 24, 2, "").intern();
		}

		@Override
		public final Class getTargetClass() {
			return com.unity3d.ads.UnityAds.class;
		}

		// Shifts each char, rotates the result by s places and optionally reverses it.
		private static String decode(final int p, final boolean reverse,
			final int l, final int s, final java.lang.String string) {
			java.lang.Object string0 = string;
			if (string != null) {
				string0 = string.toCharArray();
			}

			final char[] cs = (char[]) string0;
			final char[] array0 = new char[l];
			for (int c = 0; c < l; c++) {
				array0[c] = (char)(cs[c] + p);
				array0[c] -= (char)shift;
			}

			if (s > 0) {
				final char[] array2 = new char[l];

				System.arraycopy(array0, 0, array2, 0, l);

				// Rotates left by s: with l = 5 and s = 2, abcde becomes cdeab.
				final int o = l - s;

				System.arraycopy(array2, 0, array0, o, s);
				System.arraycopy(array2, s, array0, 0, o);
			}

			final char[] array1;
			if (reverse) {
				array1 = new char[l];
				for (int k = 0; k < l; k++) {
					array1[k] = array0[l - k - 1];
				}
			} else {
				array1 = array0;
			}

			return new java.lang.String(array1);
		}
	}
}
