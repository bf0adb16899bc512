/*
 * Holds a JSON payload with a message id and serializes both into a fresh JSON object under keys
 * produced by decodeString; the one-argument constructor assigns a random UUID string as the id.
 */
package com.dralatec.traceback.ads;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a json payload together with a message id.
 *
 */
public final class JsonEnvelope {
	private static long decodeKey = -7997800246847227734L;
    
    private JSONObject payload = null;
	
    @SuppressWarnings("unused")
	private boolean urgent;
    private String messageId;

    JsonEnvelope(JSONObject payload){
        this(payload, false, UUID.randomUUID().toString());
    }
    
    JsonEnvelope(JSONObject payload, boolean urgent, String messageId){
        this.payload = payload;
        this.urgent = urgent;
        this.messageId = messageId;
    }
        
    public final JSONObject toJson() throws JSONException{
        JSONObject obj = new JSONObject();
        // Both keys are decoded on each call and interned, so toJson allocates no cached state.
        obj.put(decodeString("").intern(), payload);
        obj.put(decodeString("").intern(), messageId);
        return obj;
    }
        
    public final JSONObject getPayload() {
        return this.payload;
    }
    
    public final String getMessageId(){
        return this.messageId;
    }
    /**
     * Passes the chars through StringCipher.transform with decodeKey, then returns only the chars
     * after the first four.
     */
    private static String decodeString(String lead) {
        char[] chars = lead != null ? lead.toCharArray() : null;
        char[] _to = StringCipher.transform(decodeKey, chars);

        // Each char from index 4 on is XORed with one of the first four chars and decodeKey times
        // (i-4); at i=5 that is _to[1] and decodeKey.
        for (int i=4; i<_to.length; i++) {
            _to[i] = (char)(_to[i] ^ _to[i%4] ^ decodeKey * (i-4));
        }
        return new String(_to, 4, _to.length-4);
    }
}
