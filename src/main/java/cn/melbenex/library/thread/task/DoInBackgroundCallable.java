/*
 * Runs an NGAsyncTask's doInBackground on a pool thread at background priority and times it
 * against NGAsyncTask.doInBackgroundThreshold. It hands the result to postResult, which queues it
 * for the main thread and also returns it as the future's value.
 */
package cn.melbenex.library.thread.task;

import android.os.Process;

class DoInBackgroundCallable extends NGAsyncTask.WorkerCallable {

    final NGAsyncTask task;

    DoInBackgroundCallable(NGAsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        // Set first so TaskFuture.done sees that the run started and does not post a second
        // result.
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long startTimeMillis = System.currentTimeMillis();
        Object result;
        try {
            // params was stored on this worker by executeOnExecutor before the future was
            // submitted.
            result = task.doInBackground(params);
        } catch (Throwable e) {
            // A failed or interrupted run still finishes on the main thread, as cancelled.
            task.cancelled.set(true);
            task.postResult(null);
            throw e;
        }
        long time = System.currentTimeMillis() - startTimeMillis;
        if (time >= NGAsyncTask.doInBackgroundThreshold) {
            NGAsyncTask.monitor.onDoInBackground(task.taskName, time);
        }
        return task.postResult(result);
    }
}
