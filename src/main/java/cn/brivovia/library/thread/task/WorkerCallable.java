package cn.brivovia.library.thread.task;

import android.os.Process;

/**
 * 与 android.os.AsyncTask.WorkerRunnable 并行
 *
 * @param <Params>
 * @param <Result>
 */
class WorkerCallable<Params, Result> extends NGAsyncTask.WorkerBase<Params, Result> {
    final NGAsyncTask task;

    WorkerCallable(NGAsyncTask task) {
        this.task = task;
    }

    @Override
    public Result call() throws Exception {
        // Must come first so TaskFuture.done does not post a second result.
        task.taskInvoked.set(true);

        // Lowers the pool thread's priority; the thread keeps it for later tasks it runs.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        long startTime = System.currentTimeMillis();
        // If doInBackground throws, the timing is not reported; the task is marked cancelled and a
        // null result posted, so it still finishes, and TaskFuture.done rethrows the failure.
        Result result;
        try {
            result = (Result) task.doInBackground(params);
        } catch (Throwable e) {
            task.cancelled.set(true);
            task.postResult(null);
            throw e;
        }
        long spent = System.currentTimeMillis() - startTime;
        if (spent >= NGAsyncTask.doInBackgroundWarnMs) {
            NGAsyncTask.monitor.onDoInBackground(task.taskName, spent);
        }

        return (Result) task.postResult(result);
    }
}
