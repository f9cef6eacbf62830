/*
 * Builds and hands out one process-wide thread pool, created lazily and sized from the CPU count,
 * whose worker threads are named and non-daemon. getExecutor and shutdownExecutor are both
 * synchronized on the class and share the executor field. After a shutdown, the next getExecutor
 * builds a fresh pool with a fresh NamedThreadFactory. Every pool built is given the same static
 * workQueue object.
 */
package cn.melbenex.library.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 processors this gives a core size of 5 and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE_SECONDS = 1;

    private static ExecutorService executor;

    /**
     * The queue has no capacity bound, so a ThreadPoolExecutor queues new work once its core
     * threads are busy rather than adding threads up to MAX_POOL_SIZE.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    public static synchronized void shutdownExecutor() {
        executor.shutdown();
        executor = null;
    }

    /**
     * On a live pool, DiscardOldestPolicy drops the head of the queue and retries the rejected
     * task; on a shut-down pool it drops the new task.
     */
    private static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, new NamedThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Inner class to implement a @ThreadFactory
     */
    static class NamedThreadFactory implements ThreadFactory {

        /**
         * Counts factories, so each pool built gets the next pool id.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        /**
         * Shared by all factories, so this count keeps rising across pools.
         */
        private static final AtomicInteger TOTAL_THREAD_NUM = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadId = new AtomicInteger(1);

        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }

        public Thread newThread(Runnable r) {
            // Names look like pool-id-1-thread-id-3-total-thread-num-7; the final 0 asks for the
            // default stack size.
            Thread t = new Thread(group, r, namePrefix + "-thread-id-" + threadId.getAndIncrement()
                    + "-total-thread-num-" + TOTAL_THREAD_NUM.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here to keep workers non-daemon and at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }


}
