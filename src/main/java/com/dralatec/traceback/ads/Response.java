/*
 * Holds an HTTP reply as an immutable value: status code and message, body text and elapsed time.
 */
package com.dralatec.traceback.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the backend to a request: its status, its body and how long the exchange took.
 */
public final class Response {
    private final Status status;
    private final String body;
    private final long duration;

    Response(int code, String message, String body, long duration) {
        this.status = new Status(code, message);
        this.body = body;
        this.duration = duration;
    }

    public Status getStatus() {
        return status;
    }

    // The response read as an HTTP response: its status code and body.
    public Response getResponse() {
        // Returns the same object, so callers that expect a wrapper get this response itself.
        return this;
    }

    public int getStatusCode() {
        return status.getCode();
    }

    public String getBody() {
        return body;
    }

    /**
     * Parses the body on every call and throws JSONException when it is not a JSON object,
     * including the empty body ResponseCodec stores when no stream exists.
     */
    public JSONObject getJson() throws JSONException {
        return new JSONObject(body);
    }

    // Milliseconds from sending the request to reading the reply.
    public long getDuration() {
        return duration;
    }

    /**
     * Pairs the numeric code with the reason text from the reply, which can be null when the
     * server sends none.
     */
    public static final class Status {
        private final int code;
        private final String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
