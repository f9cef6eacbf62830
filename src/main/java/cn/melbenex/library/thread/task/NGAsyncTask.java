/*
 * Runs a background job through a future on an executor and delivers its progress and result to
 * callbacks on the main thread, reporting slow steps to a monitor. executeOnExecutor runs
 * onPreExecute on the caller's thread, then submits a TaskFuture that wraps a
 * DoInBackgroundCallable. That worker runs doInBackground and calls postResult, and
 * InternalHandler turns the resulting message into finish on the main looper. finish calls
 * onPostExecute or onCancelled and marks the task FINISHED. Status is only ever set to RUNNING and
 * then FINISHED, so each instance can be executed once. By default, tasks go through
 * SerialExecutor, which feeds the shared pool one at a time.
 */
package cn.melbenex.library.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;
import cn.melbenex.library.thread.pool.ThreadPools;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NGAsyncTask<Params, Progress, Result> {

    private static final String TAG = "NGAsyncTask";
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Delegates to whatever pool ThreadPools hands out at each call; tasks sent here run in
     * parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    public static final Executor SERIAL_EXECUTOR;

    private static final InternalHandler sHandler;

    /**
     * Starts as SERIAL_EXECUTOR, so both execute(Params...) and execute(Runnable) run one item at
     * a time across the process.
     */
    private static volatile Executor sDefaultExecutor;

    /**
     * Receives slow-step and rejection reports; starts as a monitor that ignores them.
     */
    static INGAsyncTaskMonitor monitor;

    /**
     * Limits in milliseconds, compared with >=: a 200 ms onPreExecute is reported, a 199 ms one is
     * not.
     */
    public static int doInBackgroundThreshold;
    public static int preExecuteThreshold;
    public static int postExecuteThreshold;

    static {
        // Asks ThreadPools for its pool on each task, so a pool ended by shutdownExecutor is not
        // used again. Replaces the current pool's rejection handler with one that also reports the
        // queue to monitor. The cast holds because ThreadPools builds a ThreadPoolExecutor.
        THREAD_POOL_EXECUTOR = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                ThreadPools.getExecutor().execute(runnable);
            }
        };
        ((ThreadPoolExecutor) ThreadPools.getExecutor()).setRejectedExecutionHandler(new LoggingRejectedHandler());
        SERIAL_EXECUTOR = new SerialExecutor();
        // Bound to the main looper, so every result and progress callback runs on the main thread.
        sHandler = new InternalHandler(Looper.getMainLooper());
        sDefaultExecutor = SERIAL_EXECUTOR;
        monitor = new NoOpAsyncTaskMonitor();
        doInBackgroundThreshold = 200;
        preExecuteThreshold = 200;
        postExecuteThreshold = 200;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private volatile Status status = Status.PENDING;

    /**
     * Set by cancel or by a failed run; finish reads it to choose onCancelled over onPostExecute.
     */
    final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Becomes true once the worker starts, which tells TaskFuture.done whether a result was
     * already posted.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> worker = new DoInBackgroundCallable(this);

    /**
     * Executors receive this future, not the worker, so queue dumps print it through
     * TaskFuture.toString.
     */
    private final FutureTask<Result> future = new TaskFuture(this, worker);

    /**
     * The runtime class name, so each subclass is logged and reported under its own name.
     */
    String taskName = getClass().getName();

    /**
     * Posts only when the worker never started, as when the future was cancelled before running; a
     * started worker has already posted its own result.
     */
    void postResultIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Wraps the value as a one-element array for InternalHandler and returns it unchanged, so the
     * worker can also use it as the future's result.
     */
    Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set even when future.cancel returns false, so a result still waiting on the main
     * thread goes to onCancelled. A doInBackground that is already running continues unless
     * interrupted, and its result then also goes to onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Blocks until done and returns doInBackground's value, or throws CancellationException after
     * a successful cancel.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final NGAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Set before onPreExecute, so a second execute call made from inside onPreExecute fails
        // with IllegalStateException.
        status = Status.RUNNING;

        Log.d(TAG, String.format("start execute task [%s]", taskName));

        long startTimeMillis = System.currentTimeMillis();
        // Runs on whichever thread called execute, before any work is submitted.
        onPreExecute();
        long time = System.currentTimeMillis() - startTimeMillis;
        if (time >= preExecuteThreshold) {
            monitor.onPreExecute(taskName, time);
        }

        // Stored before submission; the hand-off through the executor makes it visible to the pool
        // thread that runs the worker.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * Uses the default executor, so the runnable is serialized with tasks started through
     * execute(Params...).
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    /**
     * Progress posted after cancel is dropped; otherwise the whole values array reaches
     * onProgressUpdate on the main thread.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Reached only from InternalHandler on the main thread; if a callback throws, status stays
     * RUNNING.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            long startTimeMillis = System.currentTimeMillis();
            onPostExecute(result);
            long time = System.currentTimeMillis() - startTimeMillis;
            if (time >= postExecuteThreshold) {
                monitor.onPostExecute(taskName, time);
            }

        }
        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pairs a task with a varargs array: one element for a result, or the caller's full array for
     * progress.
     */
    private static class TaskResult<Data> {
        final NGAsyncTask task;
        final Data[] data;

        TaskResult(NGAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * params is written by executeOnExecutor and read by the worker when it runs.
     */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * The parent drops the oldest queued entry and retries the rejected task, or drops the new
     * task if the pool is shut down. The queue is then listed one entry per line and reported with
     * its size; entries print as task names through the toString of TaskFuture and SerialRunnable.
     */
    private static class LoggingRejectedHandler extends ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            StringBuilder builder = new StringBuilder();
            for (Object o : e.getQueue()) {
                builder.append(o.toString());
                builder.append("\n");
            }
            monitor.onRejectedExecution(builder.toString(), e.getQueue().size());
        }
    }

    /**
     * Runs one runnable at a time in arrival order: active is non-null while a SerialRunnable is
     * on the pool, and each SerialRunnable calls scheduleNext when it ends. Example: execute(A)
     * submits A at once; execute(B) while A runs only queues B; when A finishes, scheduleNext
     * submits B.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        private SerialExecutor() {
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new SerialRunnable(this, r));
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * Shares the object lock with execute, so tasks and active are always read and written
         * under one lock.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
}
