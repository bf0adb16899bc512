package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    private final List<String> ran = new ArrayList<String>();

    private Runnable record(final String name) {
        return new SafeRunnable() {
            @Override
            public void safeRun() {
                ran.add(name);
            }
        };
    }

    @Test
    public void runsOnTheMainThreadAtOnceThereAndPostsFromElsewhere() throws InterruptedException {
        ThreadUtils.post(record("posted"));
        ThreadUtils.postDelayed((SafeRunnable) record("delayed"), 1000);
        ThreadUtils.runOnMainThread(record("inline"));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnMainThread(record("from worker"));
            }
        });
        worker.start();
        worker.join();
        assertEquals(Arrays.asList("inline"), ran);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("inline", "posted", "from worker"), ran);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("inline", "posted", "from worker", "delayed"), ran);
    }
}
