/*
 * Drives TaskManager and TimedTask on Robolectric's paused main looper. Posts run in due-time
 * order and a cancelled post never runs. runAsync does its work on another thread and delivers the
 * callback on the main thread. A repeating TimedTask fires once per period until invalidate.
 */
package com.evdelix.toolkit.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void tasksRunInTimeOrderCancelledNeverAsyncOffMainAndTimedTaskRepeatsUntilInvalidated() throws Exception {
        StringBuilder ran = new StringBuilder();
        // Posted out of order, with delays of 50, 0 and 20 ms, so the expected "abc" shows that
        // due time, not posting order, decides.
        TaskManager.postDelayed(50, () -> ran.append('c'));
        TaskManager.post(() -> ran.append('a'));
        TaskManager.postDelayed(20, () -> ran.append('b'));
        Runnable cancelled = () -> ran.append('x');
        TaskManager.postDelayed(10, cancelled);
        TaskManager.cancel(cancelled);
        // Advancing the clock by 100 ms runs every task due by then. The cancelled 10 ms task was
        // removed first, so no 'x' appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("abc", ran.toString());

        Thread[] threads = new Thread[2];
        CountDownLatch worked = new CountDownLatch(1);
        TaskManager.runAsync(() -> { threads[0] = Thread.currentThread(); worked.countDown(); },
                () -> threads[1] = Thread.currentThread());
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        threads[0].join(5000); // the worker posts the callback before it ends
        // Only now does the main looper run the callback the worker posted, putting it on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);

        int[] count = {0};
        TimedTask task = TimedTask.scheduleTask(100, true, () -> count[0]++);
        // With a 100 ms period, 350 ms covers the runs at 100, 200 and 300 ms, hence 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(3, count[0]);
        task.invalidate();
        // A further 500 ms adds nothing once the task is invalidated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, count[0]);
    }
}
