package com.dralatec.traceback.ads;

import com.cloudtech.ads.core.CTService;

public final class CloudTechServiceInfo implements NameSource {

	@Override
	public final String getName() {
		return decode("").intern();
	}

	@Override
	public final Class getTargetClass() {
		return CTService.class;
	}

	private static long key = 6203725817332408421L;

	// The first char is the seed; every following char is XORed with its index times the seed and the key.
	private static String decode(final java.lang.String string) {
		java.lang.Object array = string;
		if (string != null) {
			array = string.toCharArray();
		}
		final char[] chars = (char[]) array;
		final char first = chars[0];
		final char[] out = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			out[i - 1] = (char)(chars[i] ^ i * first ^ key);
		}
		return new java.lang.String(out);
	}
}
