// Stand-in for the HyprMX SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.hyprmx.android.sdk.utility;

public class HyprMXProperties {
}
