// Stand-in for the InMobi SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.inmobi.sdk;

public class InMobiSdk {
}
