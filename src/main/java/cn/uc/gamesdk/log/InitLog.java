/*
 * Logs init milestones at info level under one tag, each with the milliseconds elapsed since the
 * start time the caller passes.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * Init-duration stats: each step logs the time since init started.
 */
public class InitLog {

	private static final String TAG = "ucgamesdk_init";

	public static void statInitStart() {
		Log.i(TAG, "init start");
	}

	public static void statInitLoadPreSucc(Long startTime) {
		stat("load preloader succ", startTime);
	}

	public static void statInitLoadLoaderSucc(Long startTime) {
		stat("load loader succ", startTime);
	}

	public static void statInitSucc(Long startTime) {
		stat("init succ", startTime);
	}

	public static void statInitFail(Long startTime) {
		stat("init fail", startTime);
	}

	/**
	 * startTime is a boxed Long, so null throws on unboxing. With a start of 1000 and a current
	 * time of 1250, this logs "init succ cost:250ms".
	 */
	private static void stat(String step, Long startTime) {
		Log.i(TAG, step + " cost:" + (System.currentTimeMillis() - startTime) + "ms");
	}
}
