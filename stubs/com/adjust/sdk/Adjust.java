// Stand-in for the Adjust attribution SDK, which is not part of this source: it has no attribution
// until the SDK would receive one from its server, which this stand-in does not reach.
package com.adjust.sdk;

public class Adjust {
    private static final Adjust defaultInstance = new Adjust();
    private static String adid;
    private AdjustAttribution attribution;

    public static Adjust getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return adid;
    }

    public AdjustAttribution getAttribution() {
        return attribution;
    }
}
