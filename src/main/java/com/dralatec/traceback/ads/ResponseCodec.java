/*
 * Sends one HTTP request per call with HttpURLConnection and turns the reply into a Response,
 * reading error bodies too. buildResponse posts a JSON object, while exchange does the work and
 * picks GET or POST by whether a body is given.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Exchanges JSON with the backend over HTTP.
 */
final class ResponseCodec {
    /**
     * Applied separately to connecting and to each read, so a slow exchange can take longer than
     * this in total.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private ResponseCodec() {
    }

    // Posts the JSON body to the URL and returns the reply.
    static Response buildResponse(JSONObject body, String url) {
        try {
            return exchange(url, body.toString());
        } catch (IOException e) {
            // Wrapped so callers need not declare IOException; they get an unchecked exception
            // instead.
            throw new UncheckedIOException(e);
        }
    }

    static String toText(Response response) {
        return response.getBody();
    }

    // Sends a GET request, or a POST of the JSON body when there is one, and reads the reply.
    static Response exchange(String url, String jsonBody) throws IOException {
        // Taken before opening the connection, so the duration covers connecting, uploading and
        // reading the whole body.
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above come on the error stream, which can be null; the body is
            // then an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in != null ? read(in) : "";
            return new Response(code, connection.getResponseMessage(), text, System.currentTimeMillis() - start);
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Closes the stream when done and decodes all bytes as UTF-8 in one step, so a character split
     * across buffer reads is not broken.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
