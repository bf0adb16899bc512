/*
 * Runs the example as a JUnit test under Robolectric and prints every log line it captured,
 * followed by the cause chain of any throwable.
 */
package com.dralatec.traceback.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example host under Robolectric: the app starts, its activity goes through its life, and
 * what was logged is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    @Test
    public void run() {
        // The Config makes Robolectric create ExampleApp before the activity, so the SDK has been
        // started by the time the activity is set up.
        Robolectric.buildActivity(ExampleActivity.class).setup().pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? "\n    " + item.throwable : ""));
            // Starts from the throwable's own cause, since the line above already printed the
            // throwable itself.
            for (Throwable cause = item.throwable != null ? item.throwable.getCause() : null; cause != null; cause = cause.getCause()) {
                System.out.println("    caused by " + cause);
            }
        }
    }
}
