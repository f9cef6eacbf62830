/*
 * Holds submitted PriorityRunnables in a priority queue. A dedicated thread, started when the
 * lazily created singleton is built, moves them to the executor from ThreadPool.getExecutor while
 * fewer than MAX_CONCURRENT are running. PriorityTask.run decrements the count when each task
 * ends.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.thread.ThreadPool;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 任务调度器 当并发任务低于指定数量时，向线程池投递任务，否则重新入队等待。
 *
 */
public class TaskDispatcher implements Runnable {

    private static final int MAX_CONCURRENT = 5;

    private static TaskDispatcher instance = null;

    private int runningCount = 0;

    private PriorityBlockingQueue<PriorityTask> queue
            = new PriorityBlockingQueue<PriorityTask>();

    /**
     * Started in the constructor, so the loop runs as soon as getInstance first creates the
     * instance.
     */
    private Thread worker = new Thread(this);

    private TaskDispatcher() {
        worker.start();
    }

    public synchronized static TaskDispatcher getInstance() {
        if (null == instance) {
            instance = new TaskDispatcher();
        }

        return instance;
    }

    /**
     * A null runnable is ignored.
     */
    public void submit(PriorityRunnable runnable) {
        if (null != runnable) {
            PriorityTask task = new PriorityTask(runnable);
            queue.offer(task);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // 等待可执行任务
                PriorityTask task = queue.take();
                // 执行任务
                if (null != task) {
                    // 检查可执行任务数
                    if (runningCount < MAX_CONCURRENT) {
                        ThreadPool.getExecutor().execute(task);
                        // Counted after the handoff; the matching decrement comes from
                        // PriorityTask.run.
                        incrementRunning();
                    } else {
                        // With 5 running, the task goes back into the queue and is taken again in
                        // priority order.
                        queue.offer(task);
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
