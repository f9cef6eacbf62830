/*
 * Shuts the app down in two stages. quit finishes the activity, sets exiting and posts a
 * QuitHelperTask to the main thread. That task calls doQuit, which lets only its first caller
 * through, then shuts down ThreadPool, reports stats, releases FrameworkManager, clears exiting
 * and kills the process. startTime, set in quit, lets killProcess log how long the exit took.
 */
package com.alibaba.game.assistant;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import cn.brivovia.library.stat.StatReporter;
import cn.brivovia.library.stat.event.StatConfig;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;

import com.selberix.framework.basic.FrameworkManager;
import com.umeng.analytics.MobclickAgent;
import com.wa.base.wa.WaEntry;

public class QuitHelper {

	private static final boolean DEBUG_ENABLED = true;
	/**
	 * True from quit until just before the process is killed.
	 */
	public static boolean exiting = false;
	private static Object lock = new Object();
	private static boolean finishing = false;

	static long startTime;

	public static void quit(Activity activity) {
		startTime = System.currentTimeMillis();
		activity.finish();
		clearActivities();
		clearCache();
		setExiting(true);
		postQuitTask();
	}
	public static void releaseResources() {
		releaseServices();
		releaseCaches();
	}
	public static void doQuit() {
		// Checked and set under the lock, so repeated or concurrent doQuit calls return at once.
		// finishing is never reset.
		synchronized (lock) {
			if (finishing) {
				return;
			}
			finishing = true;
		}
		// 停止所有线程
		stopThreads();

		// 上报
		reportStats();

		// 刷日志
		flushLogs();

		// 系统销毁
		killProcess();
	}

	private static void clearActivities() {

	}

	private static void clearCache() {
		
	}

	private static void setExiting(boolean b) {
		exiting = b;
	}


	private static void postQuitTask() {
		ThreadPool.postToMainThread(new QuitHelperTask("QuitHelper[callonDestryed]", NGRunnableEnum.UI));
	}

	private static void releaseServices() {

	}

	private static void releaseCaches() {

	}


	private static void stopThreads() {
		ThreadPool.shutdown();
		
	}

	private static void reportStats() {
		StatReporter.report();
		if (StatConfig.getInstance().isEnabled()) {
			WaEntry.a(4);
		}
	}

	private static void flushLogs() {

	}

	private static void killProcess() {
		FrameworkManager.getInstance().release();
		
		setExiting(false);
		Log.i("exit", "退出时间消耗" + (System.currentTimeMillis() - startTime));
		// Gives MobclickAgent its kill hook before the process is ended on the next line.
		MobclickAgent.onKillProcess(MainApp.getInstance());
		Process.killProcess(Process.myPid());
	}

	private static void cleanup() {
		
		
	}
}
