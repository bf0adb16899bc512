// Stand-in for the Chartboost SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.chartboost.sdk;

public class Chartboost {
}
