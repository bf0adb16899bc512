/*
 * Implementations start their work with a Context and report the outcome to the given
 * ResultListener.
 */
package com.dralatec.traceback.ads;

import android.content.Context;

/**
 * Starts reading the app's attribution from an attribution SDK that needs its own initialisation.
 */
public interface ModuleInitializer {
    void initialize(Context context, ResultListener listener);
}
