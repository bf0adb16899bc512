// Stand-in for the AppLovin (as bundled by Upsight) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.upsight.mediation.al.sdk;

public class AppLovinSdk {
}
