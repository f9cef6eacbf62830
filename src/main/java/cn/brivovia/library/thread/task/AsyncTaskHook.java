/*
 * Uses reflection to replace the static THREAD_POOL_EXECUTOR field of android.os.AsyncTask with
 * the shared ThreadPools executor, creating that pool if it does not exist yet; lookup and access
 * failures are only logged.
 */
package cn.brivovia.library.thread.task;

import android.util.Log;

import cn.brivovia.library.thread.pool.ThreadPools;

import java.lang.reflect.Field;

/**
 * inject the executor of ThreadPools into android.os.AsyncTask
 *
 */
public class AsyncTaskHook {

	public static void hookAsyncTaskExecutor() {
		try {
			Class asyncTaskClass = Class.forName("android.os.AsyncTask");
			Field field = asyncTaskClass.getDeclaredField("THREAD_POOL_EXECUTOR");
			field.setAccessible(true);
			// The target argument is ignored when setting a static field.
			field.set(asyncTaskClass, ThreadPools.getExecutor());
		} catch (ClassNotFoundException e) {
			Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
		}
	}
}
