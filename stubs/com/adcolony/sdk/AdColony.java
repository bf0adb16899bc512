// Stand-in for the AdColony SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.adcolony.sdk;

public class AdColony {
}
