/*
 * Holds at most one IThreadStat callback and forwards timing and rejection reports to it. register
 * succeeds only when the callback is non-null and no callback is already set; unregister frees the
 * slot. Every method is synchronized on the class, so the callback runs while that lock is held.
 * Reports made while nothing is registered are dropped.
 */
package cn.brivovia.library.thread;

public class ThreadStat {
    private static IThreadStat stat;

    public static synchronized boolean register(IThreadStat callback) {
        if (callback != null && stat == null) {
            stat = callback;
            return true;
        }
        return false;
    }

    public static synchronized void unregister() {
        stat = null;
    }

    public static synchronized void reportCallable(String clazz, long executeTime) {
        if (stat != null) {
            // reportRunnable passes its type argument as data; the other reports have no such
            // parameter and pass a fixed empty string instead.
            stat.statCallable("", clazz, executeTime);
        }
    }

    public static synchronized void reportRunnable(String type, String clazz, long executeTime) {
        if (stat != null) {
            stat.statRunnable(type, clazz, executeTime);
        }
    }

    public static synchronized void reportAsyncBackground(String clazz, long executeTime) {
        if (stat != null) {
            stat.statAsyncTaskBackground("", clazz, executeTime);
        }
    }


    public static synchronized void reportAsyncPreExecute(String clazz, long executeTime) {
        if (stat != null) {
            stat.statAsyncTaskPreExecute("", clazz, executeTime);
        }
    }


    public static synchronized void reportAsyncPostExecute(String clazz, long executeTime) {
        if (stat != null) {
            stat.statAsyncTaskPostExecute("", clazz, executeTime);
        }
    }

    public static synchronized void reportAsyncRejected(String clazz, int size) {
        if (stat != null) {
            stat.statAsyncTaskRejected("", clazz, size);
        }
    }

    public interface IThreadStat {
        void statCallable(String data, String entity, long executeTime);

        void statRunnable(String data, String entity, long executeTime);

        void statAsyncTaskBackground(String data, String entity, long executeTime);

        void statAsyncTaskPreExecute(String data, String entity, long executeTime);

        void statAsyncTaskPostExecute(String data, String entity, long executeTime);

        /**
         * The last argument here is the size that reportAsyncRejected received, not a time.
         */
        void statAsyncTaskRejected(String data, String entity, int queueSize);
    }
}
