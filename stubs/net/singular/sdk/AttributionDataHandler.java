// Stand-in for the Singular attribution SDK, which is not part of this source: it holds no attribution
// data until the SDK would receive it from its server, which this stand-in does not reach.
package net.singular.sdk;

import org.json.JSONObject;

public interface AttributionDataHandler {
    void handle(JSONObject attributionData);
}
