/*
 * Posts runnables to one main-thread handler, after a delay given first.
 */
package cn.melbenex.library.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed work on the main thread.
 */
public class TaskScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(long delayMs, Runnable runnable) {
        HANDLER.postDelayed(runnable, delayMs);
    }

    public static void cancelAll() {
        // Removes every pending runnable posted here, including those of other callers.
        HANDLER.removeCallbacksAndMessages(null);
    }
}
