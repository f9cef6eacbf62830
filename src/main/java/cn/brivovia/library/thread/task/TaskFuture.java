/*
 * A FutureTask around an NGAsyncTask's WorkerCallable; on completion it makes sure the result
 * reaches the main thread once, and it rethrows doInBackground failures.
 */
package cn.brivovia.library.thread.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 任务完成后投递 NGAsyncTask 的结果
 *
 * @param <Result>
 */
class TaskFuture<Params, Result> extends FutureTask<Result> {
    final NGAsyncTask task;

    @SuppressWarnings("unchecked")
    TaskFuture(NGAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void done() {
        try {
            // done runs only after completion, so get returns at once.
            task.postResultIfNotCancelled(get());
        } catch (InterruptedException e) {
            Log.w("NGAsyncTask", e);
        } catch (ExecutionException e) {
            // Rethrown on the thread that completed the future, with doInBackground's exception as
            // the cause.
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // Cancelled before or during the run: a null result is posted only if the worker never
            // started.
            task.postResultIfNotCancelled(null);
        }
    }

    /**
     * 返回API所属的类名
     */
    @Override
    public String toString() {
        return task.taskName;
    }
}
