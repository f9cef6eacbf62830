/*
 * Keeps a process-wide registry of download tasks under ids from a counter. Start and resume build
 * a fresh DownloadTask engine in NEW_TASK or CONTINUE_TASK mode with the Task as its listener, so
 * engine callbacks return to the Task and go on to the caller's ITaskStateEvent. createTask must
 * come first; unknown ids are ignored or give false. The Task keeps the last error code for
 * getTaskInfo and switches to the fallback URL once on error 302.
 */
package cn.dallevan.downloadlib;

import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.logic.DownloadTask;
import cn.uc.downloadlib.parameter.Constant;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载任务管理：创建、暂停、继续、删除任务，并把引擎的回调转给任务的 ITaskStateEvent
 */
public class UCDownloadManager {
    private static final UCDownloadManager INSTANCE = new UCDownloadManager();

    /**
     * Ids start at 1 and are never reused, even after removeTask.
     */
    private final AtomicLong nextTaskId = new AtomicLong(1);
    private final Map<Long, Task> tasks = new ConcurrentHashMap<Long, Task>();

    public static UCDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * fallbackUrl is tried once when the data of mUrl turns out hijacked (code 302).
     */
    public long createTask(TaskParam param, String fallbackUrl) {
        // The task is registered but not started; startTask must follow.
        Task task = new Task(nextTaskId.getAndIncrement(), param, fallbackUrl);
        tasks.put(task.id, task);
        return task.id;
    }

    public boolean startTask(long taskId) {
        return run(taskId, Constant.CreateTaskMode.NEW_TASK);
    }

    /**
     * Continues from the saved bytes; false when the task is unknown or can't be started.
     */
    public boolean resumeTask(long taskId) {
        return run(taskId, Constant.CreateTaskMode.CONTINUE_TASK);
    }

    public void pauseTask(long taskId) {
        Task task = tasks.get(taskId);
        // Only a running engine is stopped, and only then does the listener get onPause; pausing
        // an idle task does nothing.
        if (task != null && task.engine != null && task.engine.isRunning()) {
            task.engine.stop();
            task.param.mTaskStateEvent.onPause();
        }
    }

    public void stopTask(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null && task.engine != null) {
            task.engine.stop();
        }
    }

    /**
     * Stops the task and deletes its files; a later resume starts from byte 0.
     */
    public void deleteTask(long taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            stopTask(taskId);
            // Removes both the target file and the same path with .tmp appended; the task stays
            // registered.
            File target = task.targetFile();
            target.delete();
            new File(target.getPath() + ".tmp").delete();
            task.savedTotal = 0L;
        }
    }

    public void removeTask(long taskId) {
        stopTask(taskId);
        tasks.remove(taskId);
    }

    /**
     * Returns false when there is no such task.
     */
    public boolean getTaskInfo(long taskId, TaskInfo info) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return false;
        }
        info.mErrorCode = task.errorCode;
        return true;
    }

    private boolean run(long taskId, Constant.CreateTaskMode mode) {
        Task task = tasks.get(taskId);
        // Refuses unknown tasks and tasks whose engine is still running, so a second start does
        // not build another engine while one runs.
        if (task == null || (task.engine != null && task.engine.isRunning())) {
            return false;
        }
        try {
            // Cleared so getTaskInfo reports 0 until the new engine fails.
            task.errorCode = 0;
            // A new engine is built on every start; it gets the current url, which may already be
            // the fallback, and savedTotal as its starting figure.
            task.engine = new DownloadTask(taskId, task.url, task.targetFile(), mode, task.savedTotal, task);
            if (task.param.mExtra != null) {
                task.engine.setHeadCheck(task.param.mExtra.headMd5, task.param.mExtra.hashSize);
            }
            task.engine.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Per-task state, and also the engine's listener, turning its callbacks, which carry the task
     * id, into ITaskStateEvent calls without the id.
     */
    private final class Task implements DownloadTask.Listener {
        final long id;
        final TaskParam param;
        final String fallbackUrl;
        String url;
        volatile DownloadTask engine;
        volatile int errorCode;
        volatile long savedTotal;

        Task(long id, TaskParam param, String fallbackUrl) {
            this.id = id;
            this.param = param;
            this.fallbackUrl = fallbackUrl;
            this.url = param.mUrl;
        }

        File targetFile() {
            return new File(param.mFilePath, param.mFileName);
        }

        private ITaskStateEvent event() {
            return param.mTaskStateEvent;
        }

        @Override
        public void onPrepare(long taskId) {
            event().onPrepare();
        }

        @Override
        public void onReceiveFileLength(long taskId, long fileLength) {
            // The reported file length is kept and passed as the saved figure to the next engine
            // that run builds.
            savedTotal = fileLength;
            event().onReceiveFileLength(engine.getDownloadedLength(), fileLength);
        }

        @Override
        public void onProgress(long taskId, long downloaded, long total, long speed) {
            event().onProgressUpdate(downloaded, total, speed);
        }

        @Override
        public void onRetry(long taskId, int times, int seconds) {
            event().onRetry(times, seconds);
        }

        @Override
        public void onComplete(long taskId, long downloaded, long total, long costMillis) {
            event().onComplete(downloaded, total, costMillis);
        }

        @Override
        public void onError(long taskId, int retries, Throwable error, int httpCode) {
            errorCode = engine.getErrorCode();
            // Error 302 with a non-empty fallback that differs from url switches url and restarts;
            // afterwards url equals fallbackUrl, so this happens at most once. When the restart
            // succeeds the listener does not hear of this error.
            if (errorCode == 302 && fallbackUrl != null && fallbackUrl.length() > 0 && !fallbackUrl.equals(url)) {
                url = fallbackUrl;
                if (startTask(id)) {
                    return;
                }
            }
            event().onError(retries, error, httpCode);
        }
    }
}
