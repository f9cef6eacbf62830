/*
 * Default monitor for NGAsyncTask: each report of a slow step or a rejected task is ignored. For
 * rejections, NGAsyncTask passes the queue size as the second argument.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;

final class NoOpAsyncTaskMonitor implements INGAsyncTaskMonitor {
    @Override
    public void onDoInBackground(String taskName, long time) {

    }

    @Override
    public void onPreExecute(String taskName, long time) {

    }

    @Override
    public void onPostExecute(String taskName, long time) {

    }

    @Override
    public void onRejectedExecution(String name, long activeCount) {

    }
}
