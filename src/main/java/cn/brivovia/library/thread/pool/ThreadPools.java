/*
 * Builds one process-wide ThreadPoolExecutor on first request and hands that same instance to
 * every later caller until shutdownExecutor clears it, after which the next getExecutor call
 * builds a fresh one. Pool sizes come from the processor count, read once at class load. Threads
 * come from PoolThreadFactory, which names them and resets them to non-daemon, normal priority.
 * Both public accessors are synchronized on the class, so creation and teardown never interleave.
 */
package cn.brivovia.library.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * provides default thread pool instance
 *
 */
public class ThreadPools {

	/**
	 * core pool size is number of cpu plus 1
	 */
	private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * With 4 processors this gives a core size of 5 and a maximum of 9.
	 */
	private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
	private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private final static int KEEP_ALIVE_SECONDS = 1;
	private static ExecutorService sharedExecutor;
	/**
	 * One static queue instance is passed to every pool that createExecutor builds, including
	 * pools built after a shutdown.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue <Runnable>();
	
	public static synchronized ExecutorService getExecutor() {
        if (sharedExecutor == null) {
        	sharedExecutor = createExecutor();
        }
        return sharedExecutor;
	}
	
	/**
	 * Shuts the shared pool down; the next getExecutor call builds a new one.
	 */
	public static synchronized void shutdownExecutor() {
		// A pool must exist here: if this is called before getExecutor or twice in a row,
		// sharedExecutor is null and this throws NullPointerException.
		sharedExecutor.shutdown();
		sharedExecutor = null;
	}

	private static ExecutorService createExecutor() {
		return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, new PoolThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	static class PoolThreadFactory implements ThreadFactory {
        /**
         * Counts factories across the process; each createExecutor call makes a new factory, so
         * each pool gets its own prefix number.
         */
        private static final AtomicInteger POOL_NUMBER  = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_COUNT  = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger     threadNumber = new AtomicInteger(1);
        private final String            namePrefix;
        
        PoolThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup()
                                              : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }
        
        @Override
        public Thread newThread(Runnable runnable) {
            // Names look like pool-id-2-thread-id-3-total-thread-num-7: the thread number restarts
            // for each factory, while the total counts across all factories. A stack size of 0
            // requests no particular size.
            Thread t = new Thread(group, runnable,
                                  namePrefix + "-thread-id-" + threadNumber.getAndIncrement() + "-total-thread-num-" + TOTAL_THREAD_COUNT.getAndIncrement(),
                                  0);
            // A new thread inherits daemon status and priority from the thread creating it, so
            // both are reset to keep pool threads uniform.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
