/*
 * Passes NGRunnables through a priority queue to RunnableExecutor.execute, dispatching only while
 * fewer than MAX_CONCURRENT are counted as running. One lazily created instance owns a thread,
 * started in its constructor, that loops forever taking the highest-priority entry. runningCount
 * rises after each dispatch and falls when PrioritizedRunnable.run ends. Entries of equal priority
 * come out in no fixed order.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.RunnableExecutor;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskScheduler implements Runnable {

    private static final int MAX_CONCURRENT = 5;

    private static TaskScheduler INSTANCE;

    private int runningCount = 0;

    private PriorityBlockingQueue<PrioritizedRunnable> queue = new PriorityBlockingQueue<>();

    private Thread thread = null;

    private TaskScheduler() {
        thread = new Thread(this);
        thread.start();
    }

    public static synchronized TaskScheduler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaskScheduler();
        }
        return INSTANCE;
    }

    public void enqueue(NGRunnable runnable) {
        if (runnable != null) {
            // Null is ignored.
            queue.offer(new PrioritizedRunnable(runnable));
        }
    }

    @Override
    public void run() {
        for (; ; ) {
            // Any exception in a loop turn, including an interrupt from take, is swallowed so the
            // loop keeps running.
            try {
                PrioritizedRunnable r = queue.take();
                if (r != null) {
                    // When five are counted as running, the entry is put back and taken again on
                    // the next loop turn.
                    if (runningCount < MAX_CONCURRENT) {
                        RunnableExecutor.execute(r);
                        incrementRunning();
                    } else {
                        //move the task back to the queue
                        queue.offer(r);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public synchronized void incrementRunning() {
        runningCount++;
    }

    public synchronized void decrementRunning() {
        runningCount--;
    }
}
