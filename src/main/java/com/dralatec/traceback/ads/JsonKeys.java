/*
 * Holds the key names for a connector's version and the SDK version as constants.
 */
package com.dralatec.traceback.ads;

/**
 * Keys of the connectors' entries in the SDK's reports.
 */
final class JsonKeys {
    static final String CONNECTOR_VERSION = "connector_version";
    static final String SDK_VERSION = "sdk_version";

    private JsonKeys() {
    }
}
