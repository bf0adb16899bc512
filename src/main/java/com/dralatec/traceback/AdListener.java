/*
 * Receives the ad's name and kind each time the SDK reports an ad as displayed or closed.
 */
package com.dralatec.traceback;

/**
 * The app's listener for the ads that the SDK sees displayed and closed.
 */
public interface AdListener {
    void adDisplayed(String name, Advertising.AdType adType);

    void adClosed(String name, Advertising.AdType adType);
}
