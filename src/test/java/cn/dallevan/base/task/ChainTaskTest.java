/*
 * Runs ChainTask chains of UiTask steps under Robolectric and checks the order the tasks run in,
 * the thread they run on and when the chain stops. Each Step logs its name into the shared log
 * list and reports success or failure at once. chainResult then appends the chain's own outcome.
 * The steps are run through the main looper, so each test idles it before asserting.
 */
package cn.dallevan.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChainTaskTest {

    private final List<String> log = new ArrayList<>();

    /** A UI task that records the thread it ran on and ends as told. */
    private class Step extends UiTask {
        private final String name;
        private final boolean ok;
        /**
         * Set when executeWith runs, so the test can compare it with the main looper's thread.
         */
        Thread thread;

        Step(String name, boolean ok) {
            super(null);
            this.name = name;
            this.ok = ok;
        }

        @Override
        protected void executeWith(Callback callback) {
            thread = Thread.currentThread();
            log.add(name);
            if (ok) {
                callback.onSuccess(name);
            } else {
                callback.onFailed(name);
            }
        }

        @Override
        protected void onUiReady() {
        }
    }

    private Task.Callback<Object> chainResult() {
        return new Task.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                log.add("chain ok");
            }

            @Override
            public void onFailed(Object error) {
                log.add("chain failed");
            }
        };
    }

    @Test
    public void chainRunsUiTasksOnTheMainThreadAndStopsWhenAMarkedTaskFails() {
        Step first = new Step("first", true);
        // stopWhenFailed marks the task appended just before it. "soft failure" fails but the
        // chain goes on, while "key" fails and ends it, so "never" does not run and the callback
        // gets onFailed.
        new ChainTask.ChainBuilder()
                .append(first)
                .append(new Step("soft failure", false))
                .append(new Step("key", false)).stopWhenFailed()
                .append(new Step("never", true))
                .setCallback(chainResult())
                .build().run();
        // Runs the work queued on the main looper; without this the steps would not have run by
        // the time of the assertions.
        ShadowLooper.idleMainLooper();

        assertSame(Looper.getMainLooper().getThread(), first.thread);
        assertEquals("[first, soft failure, key, chain failed]", log.toString());
    }

    @Test
    public void chainSucceedsWhenEveryTaskRan() {
        // A marked task that succeeds lets the chain continue, and with every step run the
        // callback gets onSuccess.
        new ChainTask.ChainBuilder()
                .append(new Step("a", true)).stopWhenFailed()
                .append(new Step("b", true))
                .setCallback(chainResult())
                .build().run();
        ShadowLooper.idleMainLooper();

        assertEquals("[a, b, chain ok]", log.toString());
    }
}
