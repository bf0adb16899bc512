// Stand-in for the Inneractive (legacy) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
}
