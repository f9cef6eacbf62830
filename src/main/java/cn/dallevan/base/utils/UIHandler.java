/*
 * Exposes one Handler on the main looper so any thread can post, delay or cancel work on the UI
 * thread. It also puts a crash handler's uncaught-exception handler on the main thread.
 */
package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.Looper;

import cn.dallevan.base.crash.ICrashHandler;

/**
 * Process-wide handler of the main thread; the UI counterpart of AsyncHandler.
 */
public class UIHandler {
    /**
     * Uses getMainLooper, so the handler targets the UI thread even when the class first loads on
     * a background thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static ICrashHandler mCrashHandler;

    /**
     * The crash handler's uncaught handler becomes the main thread's one. A null handler leaves
     * the one in place.
     */
    public static void setCrashHandler(ICrashHandler crashHandler) {
        mCrashHandler = crashHandler;
        if (mCrashHandler != null) {
            // Sets the handler on the main thread object only; other threads keep their own
            // handler or the process default.
            Looper.getMainLooper().getThread().setUncaughtExceptionHandler(mCrashHandler.getUncaughtExceptionHandler());
        }
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void post(Runnable r) {
        mHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        mHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        // Cancels only pending posts of this same Runnable instance; a run already in progress is
        // not stopped.
        mHandler.removeCallbacks(r);
    }
}
