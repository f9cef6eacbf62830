/*
 * Exercises ThreadPool and its helpers under Robolectric. It covers the traced dispatcher's limit
 * of five running tasks, PriorityTask ordering by NGRunnablePriority, work submitted after
 * shutdown, and posting to the main looper. It also covers ThreadStat reports for callables,
 * TaskExecutorJob result delivery, and NGAsyncTask's serial, pooled, cancelled and failing runs.
 * Work handed to the main thread runs only when a test idles the main looper's shadow, so tests
 * idle it before checking main-thread effects. Background work is awaited with latches or timed
 * gets, so a hang fails after a few seconds instead of blocking the run.
 */
package cn.brivovia.library.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.brivovia.library.config.LibraryConfig;
import cn.brivovia.library.thread.task.NGAsyncTask;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.NGRunnablePriority;
import cn.brivovia.library.thread.task.NamedCallable;
import cn.brivovia.library.thread.task.PriorityRunnable;
import cn.brivovia.library.thread.task.PriorityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    /**
     * Wraps a plain Runnable as an IO PriorityRunnable with the given priority, the form in which
     * the ThreadPool methods here are called.
     */
    private static PriorityRunnable task(NGRunnablePriority p, final Runnable body) {
        return new PriorityRunnable(NGRunnableEnum.IO, p) {
            @Override
            public void run() {
                body.run();
            }
        };
    }

    @Test
    public void dispatcherRunsAtMostFiveAndHigherPriorityFirst() throws Exception {
        // release holds all eight tasks inside their body, so the number started can be counted
        // while none has finished; done counts their completion.
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(8);
        final AtomicInteger started = new AtomicInteger();
        for (int i = 0; i < 8; i++) {
            ThreadPool.executeTraced(task(NGRunnablePriority.NORMAL, new Runnable() {
                @Override
                public void run() {
                    started.incrementAndGet();
                    try {
                        // The five-second cap keeps a task from waiting forever if release is
                        // never counted down.
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    done.countDown();
                }
            }));
        }
        // Half a second gives the dispatcher time to start as many tasks as it will; since none
        // can finish, a count above five would break the limit.
        Thread.sleep(500);
        // the pool may start fewer threads, but the dispatcher never hands out more than five
        assertTrue(started.get() <= 5);
        release.countDown();
        // After release, all eight must finish, so the tasks held back beyond the running ones are
        // started as slots free up.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // The tasks are offered lowest priority first, yet they must come out higher, normal,
        // lower, so PriorityTask's ordering puts higher priority at the head of the queue whatever
        // the insertion order.
        PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<PriorityTask>();
        final List<String> order = new ArrayList<String>();
        queue.offer(new PriorityTask(task(NGRunnablePriority.LOWER, () -> order.add("lower"))));
        queue.offer(new PriorityTask(task(NGRunnablePriority.HIGHER, () -> order.add("higher"))));
        queue.offer(new PriorityTask(task(NGRunnablePriority.NORMAL, () -> order.add("normal"))));
        while (!queue.isEmpty()) {
            // Each task runs on the test thread, so order records the queue's take order directly.
            queue.take().run();
        }
        assertEquals(java.util.Arrays.asList("higher", "normal", "lower"), order);
    }

    @Test
    public void workAfterShutdownRunsOnNewPools() throws Exception {
        // Two countdowns: one for the task executed before shutdown and one for the task executed
        // after it.
        final CountDownLatch ran = new CountDownLatch(2);
        ThreadPool.execute(task(NGRunnablePriority.NORMAL, ran::countDown));
        assertEquals(Integer.valueOf(4), new Squares().execute(2).getWithTimeout(5, TimeUnit.SECONDS));
        // After shutdown, the following execute, NGAsyncTask execute and submit calls must all
        // still complete within their timeouts.
        ThreadPool.shutdown();
        ThreadPool.execute(task(NGRunnablePriority.NORMAL, ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(9), new Squares().execute(3).getWithTimeout(5, TimeUnit.SECONDS));
        assertEquals("ok", ThreadPool.submit(new NamedCallable<String>("after shutdown") {
            public String call() {
                return "ok";
            }
        }).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void postsToMainThreadDelayedAndNot() {
        final List<String> ran = new ArrayList<String>();
        // post and postToMainThread both land on the main looper without delay, so one idle runs
        // them in posting order; the task delayed by 1000 ms waits until the clock is advanced.
        ThreadPool.post(() -> ran.add("post"));
        ThreadPool.postToMainThread(task(NGRunnablePriority.NORMAL, () -> ran.add("main")));
        ThreadPool.postDelayed(1000, task(NGRunnablePriority.NORMAL, () -> ran.add("delayed")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("post", "main"), ran);
        // Advancing the shadow clock by the full second releases the delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("delayed", ran.get(2));
    }

    @Test
    public void submitReturnsFutureAndSlowCallsReachThreadStat() throws Exception {
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        // The listener records only callable and runnable reports, with the callable's entity or
        // the runnable's data.
        ThreadStat.register(new ThreadStat.IThreadStat() {
            public void statCallable(String data, String entity, long executeTime) {
                reports.add("callable:" + entity);
            }

            public void statRunnable(String data, String entity, long executeTime) {
                reports.add("runnable:" + data);
            }

            public void statAsyncTaskBackground(String data, String entity, long executeTime) {
            }

            public void statAsyncTaskPreExecute(String data, String entity, long executeTime) {
            }

            public void statAsyncTaskPostExecute(String data, String entity, long executeTime) {
            }

            public void statAsyncTaskRejected(String data, String entity, int queueSize) {
            }
        });
        try {
            Future<Integer> quick = ThreadPool.submit(new NamedCallable<Integer>("quick") {
                public Integer call() {
                    return 7;
                }
            });
            // quick runs while stat reporting is still off, and it must leave no entry in reports.
            assertEquals(Integer.valueOf(7), quick.get(5, TimeUnit.SECONDS));
            LibraryConfig.getInstance().setThreadStatEnabled(true);
            Future<Integer> slow = ThreadPool.submit(new NamedCallable<Integer>("slow") {
                public Integer call() throws Exception {
                    // Sleeping 250 ms makes this the slow call; its report names it by the string
                    // given to NamedCallable.
                    Thread.sleep(250);
                    return 8;
                }
            });
            assertEquals(Integer.valueOf(8), slow.get(5, TimeUnit.SECONDS));
            // Exactly one report: for the callable named "slow", with nothing for quick and no
            // runnable report.
            assertEquals(java.util.Arrays.asList("callable:slow"), reports);
        } finally {
            // Reporting is switched off and the listener removed even if an assertion fails, since
            // both live in static or singleton state shared with other tests.
            LibraryConfig.getInstance().setThreadStatEnabled(false);
            ThreadStat.unregister();
        }
    }

    @Test
    public void executorJobDeliversResultOnMainThread() throws Exception {
        final List<String> results = new ArrayList<String>();
        // The result action appends whether it ran on the main looper, so "donetrue" proves the
        // result was delivered there.
        new TaskExecutorJob.Builder<String>()
                .withAction(() -> "done")
                .withResultAction(r -> results.add(r + (Looper.myLooper() == Looper.getMainLooper())))
                .build().start();
        // Polls up to 50 times, 20 ms apart, idling the main looper each time. This gives the
        // action about a second to finish and lets the posted result run.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Arrays.asList("donetrue"), results);
    }

    /**
     * Squares its single parameter and records which ending it took, post with the result or
     * cancelled, in events.
     */
    static class Squares extends NGAsyncTask<Integer, Void, Integer> {
        final List<String> events = new ArrayList<String>();

        @Override
        protected Integer doInBackground(Integer... params) {
            // A null parameter makes this unboxing throw, which is the failure path the last test
            // relies on.
            return params[0] * params[0];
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
        Squares serial = new Squares();
        serial.execute(3);
        // get returns the background result; the onPostExecute entries are checked only after the
        // main looper is idled below.
        assertEquals(Integer.valueOf(9), serial.get());
        Squares pooled = new Squares();
        pooled.executeOnExecutor(NGAsyncTask.DEFAULT_EXECUTOR, 4);
        assertEquals(Integer.valueOf(16), pooled.getWithTimeout(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("post:9"), serial.events);
        assertEquals(java.util.Arrays.asList("post:16"), pooled.events);

        Squares cancelled = new Squares();
        // Cancelling before execute returns true, and the later execute then ends in onCancelled
        // instead of onPostExecute.
        assertTrue(cancelled.cancel(true));
        cancelled.execute(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isCancelled());
        assertEquals(java.util.Arrays.asList("cancelled"), cancelled.events);
    }

    @Test
    public void asyncTaskWhoseBackgroundThrowsFinishesAsCancelled() throws Exception {
        Squares failing = new Squares();
        // The cast picks the varargs form with one null element rather than a null array, so
        // doInBackground receives params[0] == null.
        failing.executeOnExecutor(NGAsyncTask.DEFAULT_EXECUTOR, (Integer) null);
        try {
            failing.getWithTimeout(5, TimeUnit.SECONDS);
        } catch (ExecutionException expected) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A background step that throws ends through onCancelled, and the task still reaches
        // FINISHED.
        assertEquals(java.util.Arrays.asList("cancelled"), failing.events);
        assertEquals(NGAsyncTask.Status.FINISHED, failing.getStatus());
    }
}
