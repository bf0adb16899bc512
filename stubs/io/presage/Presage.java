// Stand-in for the Ogury Presage SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package io.presage;

public class Presage {
}
