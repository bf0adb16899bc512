/*
 * Fixed list of connector names bundled with the SDK, with a lookup by exact name.
 */
package com.dralatec.traceback.ads;

import java.util.Collections;
import java.util.List;

/**
 * The connectors that come with the SDK.
 */
final class ConnectorRegistry {
    /**
     * A singleton list cannot be changed, so callers of getKnownConnectors cannot add names.
     */
    private static final List<String> KNOWN = Collections.singletonList("Facebook");

    private ConnectorRegistry() {
    }

    static List<String> getKnownConnectors() {
        return KNOWN;
    }

    /**
     * Matching uses String.equals, so "facebook" in lower case is not known.
     */
    static boolean isKnown(String name) {
        return KNOWN.contains(name);
    }
}
