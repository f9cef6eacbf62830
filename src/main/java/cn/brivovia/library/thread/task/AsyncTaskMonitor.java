/*
 * Forwards NGAsyncTask timing and rejection reports to ThreadStat, but only while LibraryConfig
 * has thread statistics enabled. The switch is read on every call, so toggling it affects the next
 * report. Callers decide beforehand whether a duration is slow enough to report.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.config.LibraryConfig;
import cn.brivovia.library.thread.ThreadStat;
import cn.brivovia.library.thread.monitor.INGAsyncTaskMonitor;

/**
 * 任务执行监控器
 *
 */
final class AsyncTaskMonitor implements INGAsyncTaskMonitor {

    @Override
    public void onDoInBackground(String task, long spent) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            ThreadStat.reportAsyncBackground(task, spent);
        }
    }

    @Override
    public void onPreExecute(String task, long spent) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            ThreadStat.reportAsyncPreExecute(task, spent);
        }
    }

    @Override
    public void onPostExecute(String task, long spent) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            ThreadStat.reportAsyncPostExecute(task, spent);
        }
    }

    @Override
    public void onRejectedExecution(String task, long queueSize) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            // ThreadStat takes an int, so the queue size is narrowed here.
            ThreadStat.reportAsyncRejected(task, (int)queueSize);
        }
    }

}
