// Stand-in for the Heyzap SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.heyzap.sdk.ads;

public class HeyzapAds {
}
