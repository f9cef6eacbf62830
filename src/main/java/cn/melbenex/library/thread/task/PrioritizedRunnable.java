/*
 * Wraps an NGRunnable for TaskScheduler's priority queue and gives back its running slot when the
 * run ends.
 */
package cn.melbenex.library.thread.task;

public class PrioritizedRunnable extends RunnableWrapper implements Comparable {

    @Override
    public int compareTo(Object o) {
        // Negated because PriorityBlockingQueue takes the smallest element first: HIGHER against
        // NORMAL gives 1, negated to -1, so HIGHER leaves first.
        return -comparePriority((RunnableWrapper) o);
    }

    public PrioritizedRunnable(NGRunnable task) {
        super(task);
    }

    @Override
    public void run() {
        try {
            long begin = System.currentTimeMillis();
            if (task != null) {
                task.run();
            }
            onRunFinished(begin);
        } finally {
            // In finally so a task that throws still frees its slot; onRunFinished is skipped in
            // that case.
            TaskScheduler.getInstance().decrementRunning();
        }
    }

    public int comparePriority(RunnableWrapper r) {
        return r == null ? 1 : task.comparePriority(r.task);
    }
}
