// Stand-in for the Amazon Mobile Ads SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.amazon.device.ads;

public class AdRegistration {
}
