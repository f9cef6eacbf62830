/*
 * One cached pool for the whole process: idle threads are reused and new ones are made on demand,
 * named TaskPool-1, TaskPool-2 and so on.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background thread pool. Its threads use the crash handler's uncaught handler.
 */
public class TaskPool {

    /**
     * volatile so that a handler set on any thread is seen by the factory. Only threads created
     * after setCrashHandler get it; reused threads keep the handler they started with.
     */
    private static volatile ICrashHandler sCrashHandler;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskPool-" + count.incrementAndGet());
            if (sCrashHandler != null) {
                thread.setUncaughtExceptionHandler(sCrashHandler.getUncaughtExceptionHandler());
            }
            return thread;
        }
    });

    public static void setCrashHandler(ICrashHandler crashHandler) {
        sCrashHandler = crashHandler;
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
