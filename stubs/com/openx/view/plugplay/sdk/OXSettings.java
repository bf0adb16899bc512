// Stand-in for the OpenX SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.openx.view.plugplay.sdk;

public class OXSettings {
}
