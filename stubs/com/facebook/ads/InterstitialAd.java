// Stand-in for the Facebook Audience Network SDK, which is not part of this source: only the members
// that the SDK calls.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }
}
