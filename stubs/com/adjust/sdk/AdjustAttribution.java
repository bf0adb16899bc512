// Stand-in for the Adjust attribution SDK, which is not part of this source: it has no attribution
// until the SDK would receive one from its server, which this stand-in does not reach.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String creative;
}
