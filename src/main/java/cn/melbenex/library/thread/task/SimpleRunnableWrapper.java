/*
 * Runs an NGRunnable on the calling thread with no scheduler slot accounting; onRunFinished runs
 * only when the task returns normally.
 */
package cn.melbenex.library.thread.task;

public class SimpleRunnableWrapper extends RunnableWrapper {

    public SimpleRunnableWrapper(NGRunnable task) {
        super(task);
    }

    public void run() {
        long begin = System.currentTimeMillis();
        if (task != null) {
            task.run();
        }
        onRunFinished(begin);
    }
}
