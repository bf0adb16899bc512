// Stand-in for the MobFox SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.mobfox.sdk.logging;

public class MobFoxReport {
}
