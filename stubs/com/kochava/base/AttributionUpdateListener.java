// Stand-in for the Kochava attribution SDK, which is not part of this source: it has no device id or
// attribution until the SDK would receive them from its server, which this stand-in does not reach.
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
