/*
 * Uses reflection to put the shared ThreadPools pool into the static THREAD_POOL_EXECUTOR field of
 * the platform AsyncTask class, so platform AsyncTask work sent to that field runs on the same
 * pool.
 */
package cn.melbenex.library.thread.task;

import android.util.Log;

import cn.melbenex.library.thread.pool.ThreadPools;

import java.lang.reflect.Field;

public class AsyncTaskHook {

    public static void hookAsyncTaskExecutor() {
        try {
            Class<?> asyncTaskClass = Class.forName("android.os.AsyncTask");
            Field executorField = asyncTaskClass.getDeclaredField("THREAD_POOL_EXECUTOR");
            executorField.setAccessible(true);
            // For a static field the first argument to set is ignored; each caught failure is only
            // logged and leaves the platform field as it was.
            executorField.set(asyncTaskClass, ThreadPools.getExecutor());
        } catch (ClassNotFoundException e) {
            Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
        }
    }
}
