/*
 * Holds one static switch that every Keeva store checks before it writes a debug log line.
 */
package com.dralatec.keeva;

/**
 * Settings shared by every {@link Keeva} store.
 */
public final class KeevaConfig {
    public static boolean logDebug = false;

    private KeevaConfig() {
    }
}
