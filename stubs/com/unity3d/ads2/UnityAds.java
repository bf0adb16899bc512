// Stand-in for the Unity Ads (ads2 package) SDK, which is not part of this source: the SDK only names this class
// by its class literal, so it is an empty class.
package com.unity3d.ads2;

public class UnityAds {
}
