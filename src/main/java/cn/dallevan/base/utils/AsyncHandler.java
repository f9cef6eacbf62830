/*
 * Runs posted work on one shared background HandlerThread, which is created and started when the
 * class loads. init blocks until the thread's looper exists and wraps it in the Handler used by
 * post, postDelayed and removeCallbacks. destroy quits the thread and clears both fields, so a
 * later init builds a fresh thread and reapplies the stored crash handler.
 */
package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.HandlerThread;

import cn.dallevan.base.crash.ICrashHandler;

public class AsyncHandler {
    private static HandlerThread mHandlerThread = new HandlerThread("HandlerThread");
    private static Handler mHandler;
    private static ICrashHandler mCrashHandler;
    public static void setCrashHandler(ICrashHandler crashHandler)
    {
        mCrashHandler = crashHandler;

        if(mCrashHandler!=null){
            // A null crash handler is only stored; the thread keeps whatever uncaught-exception
            // handler it already had.
            mHandlerThread.setUncaughtExceptionHandler(mCrashHandler.getUncaughtExceptionHandler());
        }
    }

    static{
        init();
    }
    public synchronized static void init() {
        // Does nothing while the thread runs; after destroy a new thread takes its place.
        if (mHandler != null) {
            return;
        }
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("HandlerThread");
            setCrashHandler(mCrashHandler);
        }
        // Starting the thread while holding its monitor means it cannot notify on that monitor
        // until wait releases it. If wait is interrupted, mHandler stays null.
        synchronized (mHandlerThread) {
            mHandlerThread.start();
            try {
                mHandlerThread.wait();
                mHandler = new Handler(mHandlerThread.getLooper());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * After this, until init is called again, post, postDelayed and removeCallbacks silently do
     * nothing, and getHandler returns null.
     */
    public synchronized static void destroy(){
        if(mHandlerThread != null){
            // Nulling both fields sends the next init down the thread-creation path.
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    public static void post(Runnable r){
        if(mHandler != null)
            mHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay){
        if(mHandler != null)
            mHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r){
        if(mHandler != null)
            mHandler.removeCallbacks(r);
    }
}
