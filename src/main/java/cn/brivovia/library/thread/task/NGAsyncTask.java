/*
 * Runs one background job per instance, with the same lifecycle as android.os.AsyncTask.
 * executeOnExecutor moves the task from PENDING to RUNNING, runs onPreExecute on the calling
 * thread, and hands a TaskFuture wrapping a WorkerCallable to an executor. The worker runs
 * doInBackground and posts the result to HANDLER on the main looper, where finish calls
 * onPostExecute or onCancelledWithResult and marks the task FINISHED. Progress takes the same
 * handler route, and hook durations at or above the static thresholds go to the shared monitor.
 */
package cn.brivovia.library.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.brivovia.library.thread.monitor.INGAsyncTaskMonitor;
import cn.brivovia.library.thread.pool.ThreadPools;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An extended version of {@link android.os.AsyncTask}
 * <ul>
 *    <li>use our powerful default thread pool</li>
 *    <li>be cancelled when waiting of tasks</li>
 * </ul>
 *
 */
public abstract class NGAsyncTask<Params, Progress, Result> {

    private static final String LOG_TAG = "NGAsyncTask";

    /**
     * Shared pool from ThreadPools, asked for on each task, so a pool ended by ThreadPool.shutdown is
     * not used again; the static block at the end casts the current pool to ThreadPoolExecutor to
     * install RejectedHandler.
     */
    public static final Executor DEFAULT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            ThreadPools.getExecutor().execute(runnable);
        }
    };

    /**
     * One serial queue, shared process-wide by every task and runnable that uses it.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final int MESSAGE_RESULT = 0x1;
    private static final int MESSAGE_PROGRESS = 0x2;
    /**
     * Bound to the main looper, so finish and onProgressUpdate run on the main thread whichever
     * thread posts.
     */
    private static final InternalHandler HANDLER = new InternalHandler(Looper.getMainLooper());

    /**
     * Both execute methods go through this, so by default work runs one item at a time in
     * submission order.
     */
    private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;

    private volatile Status status = Status.PENDING;

    /**
     * Set by cancel, and by the worker when doInBackground throws; finish and publishProgress read
     * it.
     */
    final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Becomes true once the worker starts; from then on the worker posts the result itself, so
     * TaskFuture.done must not post a second one.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * Each runnable is wrapped in a SerialRunnable whose finally block calls scheduleNext, so the
     * next item reaches DEFAULT_EXECUTOR only after the previous one ends. active is null exactly
     * when no item is running or handed off.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(Runnable r) {
            tasks.offer(new SerialRunnable(this, r));
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized with execute so that a poll and an offer cannot race; an empty deque leaves
         * active null, which lets the next execute restart the chain.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                DEFAULT_EXECUTOR.execute(active);
            }
        }
    }

    private final WorkerBase<Params, Result> worker = new WorkerCallable<Params, Result>(this);
    private final FutureTask<Result> future = new TaskFuture<Params, Result>(this, worker);

    String taskName;

    /**
     * The runtime class name, used in the debug log, in monitor reports and as TaskFuture's
     * toString, which RejectedHandler lists.
     */
    public NGAsyncTask() {
        this.taskName = this.getClass().getName();
    }

    /**
     * Posts only if the worker never started, for example when the task was cancelled while still
     * queued; otherwise the worker has already posted.
     */
    void postResultIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Carries the task plus a varargs payload: either a single element holding the result, or the
     * progress values.
     */
    private static class TaskResult<Data> {
        final NGAsyncTask task;
        final Data[] data;

        TaskResult(NGAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    Result postResult(Result result) {
        final Message message = HANDLER.obtainMessage(MESSAGE_RESULT, new TaskResult(
                this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * @see android.os.AsyncTask.onPreExecute
     */
    protected void onPreExecute() {
    }

    /**
     * @see android.os.AsyncTask.onPostExecute
     */
    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    /**
     * @see android.os.AsyncTask.onCancelled
     */
    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * @see android.os.AsyncTask.cancel
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so a result already posted but not yet
        // handled is routed to onCancelledWithResult; it stays set even when the future has
        // already completed and cancel returns false.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * @see android.os.AsyncTask.get
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * @see android.os.AsyncTask.get
     */
    public final Result getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * @see android.os.AsyncTask.execute
     */
    public final NGAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    /**
     * @see android.os.AsyncTask.executeOnExecutor
     */
    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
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
                // Do nothing
                break;
            }
        }

        // Set before onPreExecute, so a second execute called from inside that hook is rejected.
        status = Status.RUNNING;

        Log.d(LOG_TAG, String.format("start execute task [%s]", taskName));

        long startTime = System.currentTimeMillis();
        onPreExecute();
        long spent = System.currentTimeMillis() - startTime;
        // The test is at or above the threshold: with the default 200, a 200 ms onPreExecute is
        // reported.
        if (spent >= preExecuteWarnMs) {
            monitor.onPreExecute(taskName, spent);
        }

        // Params are stored before the future is handed off, because the worker reads them when it
        // runs.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * @see android.os.AsyncTask.execute
     */
    public static void execute(Runnable runnable) {
        // Plain runnables share the serial queue with tasks started by execute(Params...).
        defaultExecutor.execute(runnable);
    }

    /**
     * @see android.os.AsyncTask.publishProgress
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            HANDLER.obtainMessage(MESSAGE_PROGRESS,
                    new TaskResult(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the main thread through HANDLER; onPostExecute is timed only when the task was not
     * cancelled, and status becomes FINISHED on both branches.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            long startTime = System.currentTimeMillis();
            onPostExecute(result);
            long spent = System.currentTimeMillis() - startTime;
            if (spent >= postExecuteWarnMs) {
                monitor.onPostExecute(taskName, spent);
            }
        }

        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
            case MESSAGE_RESULT:
                result.task.finish(result.data[0]);
                break;
            case MESSAGE_PROGRESS:
                result.task.onProgressUpdate(result.data);
                break;
            default:
                break;
            }
        }
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link NGAsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    abstract static class WorkerBase<Params, Result> implements Callable<Result> {
        Params[] params;

        WorkerBase() {
        }
    }

    /**
     * The parent policy drops the oldest queued item and retries this one unless the pool is shut
     * down. The queue is then listed one entry per line, after that discard, through each item's
     * toString, so SerialRunnable and TaskFuture entries show task names.
     */
    private static class RejectedHandler extends ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor e) {
            super.rejectedExecution(runnable, e);
            StringBuilder sb = new StringBuilder();
            for (Runnable r : e.getQueue()) {
                sb.append(r.toString()).append("\n");
            }
            monitor.onRejectedExecution(sb.toString(), e.getQueue().size());
        }
    }

    /**
     * Shared by this class and WorkerCallable, and assigned in the static block below.
     */
    static INGAsyncTaskMonitor monitor;

    // 在后台线程池中执行任务的耗时警戒线(ms)
    public static int doInBackgroundWarnMs = 200;
    // 任务起动前环境准备（onPreExecute）的耗时警戒线(ms)
    public static int preExecuteWarnMs = 200;
    // 在UI线程中执行，任务完成后续处理（onPostExecute）的耗时警戒线
    public static int postExecuteWarnMs = 200;

    static {
    	((ThreadPoolExecutor) ThreadPools.getExecutor()).setRejectedExecutionHandler(new RejectedHandler());
        // The static block runs once at class initialization, after the static fields above, so
        // the handler goes onto whichever pool ThreadPools holds at that moment.
        monitor = new cn.brivovia.library.thread.task.AsyncTaskMonitor();
    }
}
