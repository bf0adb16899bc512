/*
 * Receives each root view once as added, and once more when it is removed.
 */
package com.dralatec.traceback.ads;

import android.view.View;

/**
 * Told by the {@link RootViewDispatcher} of the app's windows as their views come and go.
 */
interface TouchCallback {
    void onViewAdded(View view);

    void onViewRemoved(View view);
}
