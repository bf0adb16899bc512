// Stand-in for the Smaato SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.smaato.soma.bannerutilities.constant;

public class Values {
}
