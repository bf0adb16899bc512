/*
 * Names the YouAPPi SDK class as the NameSource target, with the name rebuilt by decodeString and
 * interned on each getName call. Each output char XORs a string2 char with one slot of a four-char
 * state that CharMixer derives from string0 and string1, plus the static nonce, salt and pad.
 */
package com.dralatec.traceback.ads;

import com.youappi.sdk.YouAPPi;

public final class YouAppiServiceInfo implements NameSource {

	@Override
	public final String getName() {
		return decodeString("", "\000\000\000\000", '\000', -580853291, "").intern();
	}

	@Override
	public final Class getTargetClass() {
		return YouAPPi.class;
	}

	private static int salt = 2038064482;

	private static char pad;

	private static long nonce;

	private static String decodeString(final java.lang.String string0,
		final java.lang.String string1, final char char0, final int int0,
		final java.lang.String string2) {
		java.lang.Object string02 = string2;
		if (string2 != null) {
			string02 = string2.toCharArray();
		}

		final java.lang.Object string12 = (string1 != null ? string1.toCharArray()
			: (java.lang.Object) string1);

		java.lang.Object string01 = string0;
		if (string0 != null) {
			string01 = string0.toCharArray();
		}

		final char[] chars0 = (char[]) string02;
		final char[] chars1 = (char[]) string12;

		final char[] chars2 = ((char[]) string01).clone();
		final char[] chars3 = chars1.clone();

		chars2[0] ^= char0;

		chars3[2] += (char)int0;
		final char[] out = new char[chars0.length];
		for (int i = 0; i < chars0.length; i++) {
			// Advances the key stream before each char is decoded.
			CharMixer.mix(chars2, chars3, i);
			// The slot index trails i in a four-slot cycle: i = 0 reads slot 3, and i = 1 reads
			// slot 0.
			out[i] = (char)(chars0[i] ^ chars2[(i + 3) % 4] ^ nonce ^ (long)
				salt ^ (long)pad);
		}

		return new java.lang.String(out);
	}
}
