/*
 * The future that an NGAsyncTask submits. When it completes or is cancelled, done posts a result
 * only if the worker never started, because a started worker posts its own.
 */
package cn.melbenex.library.thread.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {

    final NGAsyncTask task;

    TaskFuture(NGAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // get does not block here, since done runs only after completion.
            task.postResultIfNotCancelled(get());
        } catch (InterruptedException e) {
            Log.w("NGAsyncTask", e);
        } catch (ExecutionException e) {
            // Thrown on the thread that completed the future, with doInBackground's exception as
            // the cause.
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // A cancel before the worker started ends here, posting null so that finish calls
            // onCancelled(null).
            task.postResultIfNotCancelled(null);
        }
    }

    @Override
    public String toString() {
        // NGAsyncTask's rejection report prints queue entries through this method.
        return task.taskName;
    }
}
