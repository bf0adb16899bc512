// Stand-in for the Vungle (publisher SDK) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.vungle.publisher;

public class VunglePub {
}
