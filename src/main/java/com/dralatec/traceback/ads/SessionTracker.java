/*
 * Keeps the session id from the latest remote config and stamps it on new SessionTokens. Both
 * methods lock on the tracker, so a token always sees a fully applied config.
 */
package com.dralatec.traceback.ads;

import org.json.JSONObject;

/**
 * The session that the remote config opens for the connectors.
 */
final class SessionTracker {
    static final String KEY_SESSION_ID = "session_id";

    private final Reporter reporter;
    private String sessionId;

    SessionTracker(Reporter reporter) {
        this.reporter = reporter;
    }

    synchronized void applyConfig(JSONObject json) {
        Object value = json.opt(KEY_SESSION_ID);
        // A value of another type, such as a number, is reported and then dropped. A missing key
        // clears the id silently.
        if (value != null && !(value instanceof String)) {
            reporter.report(KEY_SESSION_ID, new IllegalArgumentException(String.valueOf(value)));
        }
        sessionId = value instanceof String ? (String) value : null;
    }

    // A new session token, with the config's session id when it gave one.
    synchronized SessionToken getSessionToken() {
        SessionToken token = new SessionToken();
        // With no id, the token is returned as built.
        return sessionId != null ? token.setSessionId(sessionId) : token;
    }
}
