package com.dralatec.traceback.integrations.facebook;

/**
 * Tells whether a part of the integration runs in the SDK's mode: some only run in production.
 */
final class ProdModeChecker {
    private final boolean enabled;

    private ProdModeChecker(boolean enabled) {
        this.enabled = enabled;
    }

    // The checker of a part that runs in production only.
    static ProdModeChecker forProd(boolean production) {
        return new ProdModeChecker(production);
    }

    boolean isEnabled() {
        return enabled;
    }
}
