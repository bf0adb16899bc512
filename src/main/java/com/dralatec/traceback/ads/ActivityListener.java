/*
 * Callback contract for activity lifecycle events, with the same methods as the platform's
 * activity lifecycle callbacks plus two app-level transitions between background and foreground.
 */
package com.dralatec.traceback.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Told by the {@link ActivityTracker} of the app's activities, and of the app going to the
 * background and coming back.
 */
public interface ActivityListener {
    /**
     * Both app-level methods receive the activity that was involved in the transition.
     */
    void onAppSentToBackground(Activity activity);

    void onAppReturnedToForeground(Activity activity);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
