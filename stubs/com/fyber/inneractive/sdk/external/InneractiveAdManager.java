// Stand-in for the Fyber Marketplace (Inneractive) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
}
