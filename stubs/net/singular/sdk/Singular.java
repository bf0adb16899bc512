// Stand-in for the Singular attribution SDK, which is not part of this source: it holds no attribution
// data until the SDK would receive it from its server, which this stand-in does not reach.
package net.singular.sdk;

import org.json.JSONObject;

public class Singular {
    private static boolean initialized;
    private static JSONObject attributionData;

    public static void getAttributionData(AttributionDataHandler handler) {
        if (attributionData != null) {
            handler.handle(attributionData);
        }
    }
}
