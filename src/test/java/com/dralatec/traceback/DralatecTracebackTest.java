package com.dralatec.traceback;

import static org.junit.Assert.assertTrue;

import com.dralatec.traceback.ads.SdkSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {

    @Test
    public void theStartLogsWhereItStopsAndThrowsNothingIntoTheApp() {
        DralatecTraceback.start(RuntimeEnvironment.getApplication(),
                new SdkSettings("app-key", "http://localhost:8080").setTestMode(true), null);

        boolean stopped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            stopped |= DralatecTraceback.TAG.equals(item.tag) && item.throwable instanceof LinkageError;
        }
        assertTrue(stopped);
    }
}
