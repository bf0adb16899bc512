// Stand-in for the Unity Ads SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.unity3d.ads;

public class UnityAds {
}
