/*
 * Wraps a PriorityRunnable for TaskDispatcher's queue and reverses its order, so higher priorities
 * come out first.
 */
package cn.brivovia.library.thread.task;

public class PriorityTask extends RunnableWrapper implements Comparable {

    @Override
    public int compareTo(Object obj) {
        // HIGHER against NORMAL gives 3 - 2 = 1, negated to -1, so the HIGHER task sorts ahead in
        // the PriorityBlockingQueue.
        return -comparePriority((RunnableWrapper) obj);
    }

    public PriorityTask(PriorityRunnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            if (null != runnable) {
                runnable.run();
            }
            reportIfSlow(startTime);
        } finally {
            // Runs even if the runnable throws, which keeps the dispatcher's running count
            // balanced; in that case the slow report is skipped.
            TaskDispatcher.getInstance().decrementRunning();
        }
    }

    public int comparePriority(RunnableWrapper obj) {
        if (null == obj) {
            return 1;
        }

        return runnable.comparePriority(obj.runnable);
    }
}
