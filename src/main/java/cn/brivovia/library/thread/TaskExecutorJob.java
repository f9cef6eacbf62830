/*
 * Runs an action off the main thread and passes its return value to an optional callback on the
 * main thread. start submits a BackgroundTask, which calls executeJob, keeps the value in result
 * and calls postResult; postResult queues a MainThreadTask that calls onResult. The Builder only
 * fills in the fields, so nothing runs until start is called, and cancel has an effect only after
 * start.
 */
package cn.brivovia.library.thread;

import android.util.Log;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.LogUtil;

import java.util.concurrent.FutureTask;

public class TaskExecutorJob<JobResult> {
    private NGRunnableEnum threadType;
    /**
     * Set by start and read by cancel; it stays null until start runs with a non-null action.
     */
    private FutureTask future;

    AsyncAction action;
    AsyncResultAction resultAction;
    /**
     * Written on the pool thread by BackgroundTask and read later on the main thread by
     * MainThreadTask.
     */
    JobResult result;


    public void start() {
        if (action != null) {
            // A missing thread type defaults to IO and stays set for any later start.
            if (threadType == null) {
                threadType = NGRunnableEnum.IO;
            }
            future = ThreadPool.submitTraced(new BackgroundTask(this, threadType));
        }
    }

    public void cancel() {
        if (action != null && future != null) {
            try {
                // Passing true lets an executeJob that is already running be interrupted; a task
                // that has not started yet will not run at all.
                future.cancel(true);
            } catch (Exception e) {
                if (LogUtil.isLoggable(LogUtil.TAG)) {
                    Log.w(LogUtil.TAG, e);
                }
            }

        }
    }

    final void postResult() {
        // With no result action nothing is posted, and the value stays only in the result field.
        if (resultAction != null) {
            ThreadPool.postToMainThread(new MainThreadTask(this, NGRunnableEnum.UI));
        }
    }

    public static class Builder<JobResult> {
        private AsyncAction<JobResult> action;
        private AsyncResultAction resultAction;
        private NGRunnableEnum threadType;

        public Builder<JobResult> withAction(AsyncAction<JobResult> action) {
            this.action = action;
            return this;
        }

        public Builder<JobResult> withResultAction(AsyncResultAction<JobResult> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public Builder<JobResult> withThreadType(NGRunnableEnum type) {
            this.threadType = type;
            return this;
        }

        public TaskExecutorJob<JobResult> build() {
            TaskExecutorJob<JobResult> job = new TaskExecutorJob<JobResult>();
            job.setAction(action);
            job.setResultAction(resultAction);
            job.setThreadType(threadType);
            return job;
        }
    }

    public AsyncAction getAction() {
        return this.action;
    }

    public void setAction(AsyncAction action) {
        this.action = action;
    }

    public AsyncResultAction getResultAction() {
        return this.resultAction;
    }

    public void setResultAction(AsyncResultAction resultAction) {
        this.resultAction = resultAction;
    }

    public void setThreadType(NGRunnableEnum threadType) {
        this.threadType = threadType;
    }

    public interface AsyncAction<JobResult> {
        JobResult executeJob();
    }

    public interface AsyncResultAction<JobResult> {
        void onResult(JobResult result);
    }

    public interface OnMainThreadJob {
        void doInUIThread();
    }

    public interface OnBackgroundJob {
        void doOnBackground();
    }
}
