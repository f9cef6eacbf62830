/*
 * Tests the thread utilities under Robolectric. This package's TaskScheduler posts delayed work to
 * the main looper. The task package's TaskScheduler runs enqueued NGRunnables, and
 * PrioritizedRunnable orders them by NGRunnablePriority in a priority queue. NGAsyncTask runs
 * doInBackground through an executor and delivers onPostExecute or onCancelled through the main
 * looper. Main-looper work only runs when the test idles the shadow looper, so every callback
 * check comes after an idle.
 */
package cn.melbenex.library.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.melbenex.library.thread.pool.ThreadPools;
import cn.melbenex.library.thread.task.NGAsyncTask;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.melbenex.library.thread.task.PrioritizedRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    /**
     * Wraps a Runnable as an IO NGRunnable of the given priority, so tests vary only the priority.
     */
    private static NGRunnable task(NGRunnablePriority p, final Runnable body) {
        return new NGRunnable(NGRunnableEnum.IO, p) {
            @Override
            public void run() {
                body.run();
            }
        };
    }

    @Test
    public void postDelayedRunsOnMainThreadAndCancelAllDropsPending() {
        final List<String> ran = new ArrayList<String>();
        TaskScheduler.postDelayed(1000, () -> ran.add("first"));
        // Idling exactly the 1-second delay is enough to run the first task.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("first"), ran);
        TaskScheduler.postDelayed(1000, () -> ran.add("second"));
        // cancelAll comes before the clock reaches the second task's time, so idling 2 seconds
        // runs nothing new.
        TaskScheduler.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("first"), ran);
    }

    @Test
    public void enqueuedTasksRunAndHigherPriorityIsTakenFirst() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Fully qualified, because this package has its own TaskScheduler with the same simple
        // name.
        cn.melbenex.library.thread.task.TaskScheduler.getInstance()
                .enqueue(task(NGRunnablePriority.NORMAL, done::countDown));
        // The latch shows the enqueued task ran within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        final List<String> order = new ArrayList<String>();
        PriorityBlockingQueue<PrioritizedRunnable> queue = new PriorityBlockingQueue<PrioritizedRunnable>();
        queue.offer(new PrioritizedRunnable(task(NGRunnablePriority.LOWER, () -> order.add("lower"))));
        queue.offer(new PrioritizedRunnable(task(NGRunnablePriority.HIGHER, () -> order.add("higher"))));
        queue.offer(new PrioritizedRunnable(task(NGRunnablePriority.NORMAL, () -> order.add("normal"))));
        // Run on the test thread. take follows the wrapped priorities, not the insert order:
        // LOWER, HIGHER, NORMAL go in and HIGHER, NORMAL, LOWER come out.
        while (!queue.isEmpty()) {
            queue.take().run();
        }
        assertEquals(Arrays.asList("higher", "normal", "lower"), order);
    }

    static class Doubler extends NGAsyncTask<Integer, Void, Integer> {
        final List<String> events = new ArrayList<String>();

        @Override
        protected Integer doInBackground(Integer... params) {
            // params[0] is unboxed, so a null argument throws NullPointerException in the
            // background.
            return params[0] * 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            events.add("post:" + result);
        }

        @Override
        protected void onCancelled() {
            events.add("cancelled");
        }
    }

    @Test
    public void asyncTaskRunsSeriallyOnExecutorAndCancels() throws Exception {
        Doubler serial = new Doubler();
        // execute takes the serial path, and get blocks until doInBackground has returned 6.
        serial.execute(3);
        assertEquals(Integer.valueOf(6), serial.get());
        Doubler pooled = new Doubler();
        pooled.executeOnExecutor(NGAsyncTask.THREAD_POOL_EXECUTOR, 4);
        assertEquals(Integer.valueOf(8), pooled.get(5, TimeUnit.SECONDS));
        // get already gave the results, but onPostExecute only runs when the main looper is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("post:6"), serial.events);
        assertEquals(Arrays.asList("post:8"), pooled.events);

        Doubler cancelled = new Doubler();
        // Cancelled before it ever executes, so cancel returns true and only onCancelled is
        // delivered after the idle.
        assertTrue(cancelled.cancel(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isCancelled());
        assertEquals(Arrays.asList("cancelled"), cancelled.events);
    }

    @Test
    public void asyncTaskWhoseBackgroundThrowsFinishesAsCancelled() throws Exception {
        Doubler failing = new Doubler();
        // The cast makes null the single element of the varargs array rather than the array
        // itself, so doInBackground throws when it unboxes it.
        failing.executeOnExecutor(NGAsyncTask.THREAD_POOL_EXECUTOR, (Integer) null);
        try {
            failing.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException expected) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A failed background run reports onCancelled rather than onPostExecute, and the task
        // still ends as FINISHED.
        assertEquals(Arrays.asList("cancelled"), failing.events);
        assertEquals(NGAsyncTask.Status.FINISHED, failing.getStatus());
    }

    // Its own sandbox: the SDK's statics in the shared one keep the pool that this shuts down.
    @Test
    @Config(instrumentedPackages = "cn.melbenex.library.thread")
    public void asyncTaskRunsOnANewPoolAfterShutdown() throws Exception {
        // One run before shutdown shows the pool works. After ThreadPools.shutdownExecutor,
        // execute must still get its result within 5 seconds.
        assertEquals(Integer.valueOf(2), new Doubler().execute(1).get(5, TimeUnit.SECONDS));
        ThreadPools.shutdownExecutor();
        assertEquals(Integer.valueOf(4), new Doubler().execute(2).get(5, TimeUnit.SECONDS));
    }
}
