/*
 * Passes slow Callable timings from CallableWrapper to ThreadStat, only while LibraryConfig has
 * thread statistics enabled, checking the switch on every call.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.config.LibraryConfig;
import cn.brivovia.library.thread.ThreadStat;
import cn.brivovia.library.thread.monitor.INGCallableMonitor;

/**
 * 任务执行监控器
 *
 */
final class CallableMonitor implements INGCallableMonitor {

	@Override
	public void onCall(String callable, long spent) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            ThreadStat.reportCallable(callable, spent);
        }
    }
}
