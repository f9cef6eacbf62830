/*
 * Base for wrappers that run an NGRunnable and then call onRunFinished with the start time in
 * milliseconds; the hook does nothing here. monitor and SLOW_THRESHOLD are static, so all wrappers
 * share them.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.monitor.INGRunnableMonitor;

public abstract class RunnableWrapper implements Runnable {

    private static final String TAG = "NGRunnableWrapper";

    public static int SLOW_THRESHOLD = 200;

    protected NGRunnable task;

    protected static INGRunnableMonitor monitor = new NoOpRunnableMonitor();

    public RunnableWrapper(NGRunnable task) {
        this.task = task;
    }

    public NGRunnable getTask() {
        return task;
    }

    @Override
    public abstract void run();

    protected void onRunFinished(long begin) {
    }
}
