/*
 * Holds one process-wide flag, true until setProduction changes it, and reports it through
 * isDirectMode.
 */
package com.dralatec.traceback.ads;

/**
 * Whether the SDK runs in production, as the app's settings tell. In production it calls the
 * attribution SDKs that the app links in directly; in test mode it finds them by name.
 */
public final class ProductionMode {
    /**
     * Volatile so a change made on one thread is seen by reads on any other.
     */
    private static volatile boolean production = true;

    private ProductionMode() {
    }

    public static void setProduction(boolean production) {
        ProductionMode.production = production;
    }

    static boolean isDirectMode() {
        return production;
    }
}
