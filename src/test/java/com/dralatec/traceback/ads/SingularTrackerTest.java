package com.dralatec.traceback.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingularTrackerTest {

    @Test
    public void readsSingularsStateOnceAndAsksForNothingBeforeItIsInitialized() {
        final boolean[] reported = {false};
        SingularTracker tracker = new SingularTracker();
        tracker.initialize(RuntimeEnvironment.getApplication(), new ResultListener() {
            @Override
            public void onResult(String eventName, Map params, String id) {
                reported[0] = true;
            }
        });
        assertFalse(tracker.attributionFlag);

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.attributionFlag);
        assertFalse(tracker.attributionSent);
        assertFalse(reported[0]);
    }
}
