// Stand-in for the CloudTech SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.cloudtech.ads.core;

public class CTService {
}
