/*
 * Runs SDK work on a single shared thread named XDataSdk; because the thread is a daemon, pending
 * work never keeps the JVM alive at exit.
 */
package cn.melbenex.sdk.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread, so tasks run in the order they were posted.
 */
public class SdkExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "XDataSdk");
            // Daemon status lets the process end even while tasks are still queued.
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        // The executor creates its one thread on the first call; later tasks queue behind it.
        EXECUTOR.execute(runnable);
    }
}
