/*
 * Starts the SDK when the example process starts. It runs in test mode against a server on the
 * local machine and logs each ad that the SDK reports as displayed or closed.
 */
package com.dralatec.traceback.example;

import android.app.Application;
import android.util.Log;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecTraceback;
import com.dralatec.traceback.ads.SdkSettings;

/**
 * The smallest host of the SDK: it starts the SDK with settings that point at this machine.
 */
public class ExampleApp extends Application {
    /**
     * ExampleActivity also logs under this tag, so all of the example's own lines share one tag.
     */
    static final String TAG = "ExampleApp";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "starting the SDK");
        // In start, test mode turns on the SDK's debug logging and also marks it as not in
        // production.
        SdkSettings settings = new SdkSettings("example-app-key", "http://localhost:8080").setTestMode(true);
        DralatecTraceback.start(this, settings, new AdListener() {
            @Override
            public void adDisplayed(String name, Advertising.AdType adType) {
                Log.i(TAG, "ad displayed: " + name + " (" + adType + ")");
            }

            @Override
            public void adClosed(String name, Advertising.AdType adType) {
                Log.i(TAG, "ad closed: " + name + " (" + adType + ")");
            }
        });
    }
}
