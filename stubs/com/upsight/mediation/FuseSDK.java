// Stand-in for the Upsight (Fuse) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.upsight.mediation;

public class FuseSDK {
}
