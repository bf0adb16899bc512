package com.dralatec.traceback.ads;

import java.util.UUID;

public class SessionToken {
	private String sessionId;
	public final String getSessionId() {
		return this.sessionId;
	}

	public final SessionToken setSessionId(String sessionId) {
		this.sessionId = sessionId;
		return this;
	}
	
	{
		this.sessionId = decode(131, false, 1, 1, "").intern() + UUID.randomUUID().toString().replace(decode(61, true, 1, 1, "").intern(), "");
	}
	
	// Decodes an obfuscated string: shifts each char, then rotates and optionally reverses the result
	private static String decode(int key, boolean strongCrypt, int chunkLen, int shift, String source) {
		char[] buffer = source != null ? source.toCharArray() : null;
        char[] result = new char[chunkLen];
        for (int k = 0; k < chunkLen; k++) {
        	result[k] = (char)(buffer[k] + key);
        	result[k] -= decodeShift;
        }
        
        if (shift > 0) {
        	char[] temp = new char[chunkLen];
        	System.arraycopy(result, 0, temp, 0, chunkLen);
        	System.arraycopy(temp, 0, result, chunkLen-shift, shift);
        	System.arraycopy(temp, shift, result, 0, chunkLen-shift);
        }
        
        if (strongCrypt) {
        	char[] temp = new char[chunkLen];
        	for (int pos = 0; pos < chunkLen; pos++) {
        		temp[pos] = result[chunkLen-pos-1];
        	}
        	result = temp;
        }
        return new String(result);
	}
	
	private static int decodeShift = 16;
}
