/*
 * Passes slow-run reports from RunnableWrapper subclasses to ThreadStat, only while LibraryConfig
 * has thread statistics enabled.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.config.LibraryConfig;
import cn.brivovia.library.thread.ThreadStat;
import cn.brivovia.library.thread.monitor.INGRunnableMonitor;

/**
 * 任务执行监控器
 *
 */
final class RunnableMonitor implements INGRunnableMonitor {

	@Override
	public void onRun(String category, String task, long spent) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            ThreadStat.reportRunnable(category, task, spent);
        }
	}

}
