// Stand-in for the MoPub SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.mopub.common;

public class MoPub {
}
