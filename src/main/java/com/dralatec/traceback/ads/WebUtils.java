/*
 * Thin wrappers: request hands the URL and a null second argument to ResponseCodec.exchange, and
 * readBody returns the body.
 */
package com.dralatec.traceback.ads;

import java.io.IOException;

/**
 * Fetches documents from the backend over HTTP.
 */
final class WebUtils {
    private WebUtils() {
    }

    static Response request(String url) throws IOException {
        return ResponseCodec.exchange(url, null);
    }

    static String readBody(Response response) {
        return response.getBody();
    }
}
