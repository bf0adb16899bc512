// Stand-in for the Google Mobile Ads SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.google.android.gms.ads;

public class MobileAds {
}
