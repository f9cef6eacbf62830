/*
 * Singleton facade over the download manager. Every method forwards a task id to the matching
 * manager call, and that id comes from startDownload.
 */
package cn.dallevan.base.download;

import cn.dallevan.downloadlib.UCDownloadManager;
import cn.dallevan.downloadlib.parameter.TaskParam;

/**
 * SDK 的下载入口，任务由 UCDownloadManager 执行
 */
public class DownloadController {
    private static final DownloadController INSTANCE = new DownloadController();

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    /**
     * httpsUrl is the anti-hijack address used when the data of param.mUrl is refused. The task
     * waits, paused, until resumeTask: the update dialog asks the player first.
     */
    public long startDownload(TaskParam param, String httpsUrl) {
        // The returned id is the handle every other method here needs; keep it to pause, resume,
        // stop or remove the task.
        return UCDownloadManager.getInstance().createTask(param, httpsUrl);
    }

    public void pauseTask(long taskId) {
        UCDownloadManager.getInstance().pauseTask(taskId);
    }

    public void stopTask(long taskId) {
        UCDownloadManager.getInstance().stopTask(taskId);
    }

    public void deleteTask(long taskId) {
        UCDownloadManager.getInstance().deleteTask(taskId);
    }

    public boolean resumeTask(long taskId) {
        return UCDownloadManager.getInstance().resumeTask(taskId);
    }

    /**
     * Finishing calls the manager's removeTask, which is a different call from deleteTask.
     */
    public void finishTask(long taskId) {
        UCDownloadManager.getInstance().removeTask(taskId);
    }
}
