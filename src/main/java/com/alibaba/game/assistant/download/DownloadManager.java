/*
 * Singleton that turns a SimpleDownloadRecord into a UCDownloadManager task and routes the
 * engine's callbacks back to the caller. Two maps keyed by downloadId hold the current notifier
 * and the engine task id. addTask fills both maps, and TaskStateEvent looks up the notifier on
 * every callback. onComplete removes both entries before starting the install.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.dallevan.downloadlib.UCDownloadManager;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TaskParam;
import cn.dallevan.downloadlib.parameter.TaskParamExtra;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏包下载：任务交给 UCDownloadManager，状态转给每个 downloadId 当前的 notifier
 */
public class DownloadManager {

    static final NGLog LOG = NGLog.create(DownloadManager.class.getName());

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Bytes of the file head checked against headMd5.
     */
    static final int HASH_SIZE = 10;

    /**
     * Maps downloadId to the notifier for that task's events; the entry is replaced on every
     * addTask for the same id and removed on completion.
     */
    private final Map<Integer, IDownloadStateChangeNotifier> notifiers = new ConcurrentHashMap<>();

    /**
     * downloadId to the engine's task id, kept until the file is complete.
     */
    private final Map<Integer, Long> taskIds = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public IDownloadStateChangeNotifier getNotifier(int downloadId) {
        return notifiers.get(downloadId);
    }

    /**
     * A task already known for record.downloadId only gets the new notifier, and continues from the
     * saved bytes if it had stopped. A new task continues a partial file left by an earlier run.
     */
    public synchronized void addTask(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        // Registered before the engine task is looked up or created, so even a task that is
        // already running reports to this notifier from its next event.
        notifiers.put(record.downloadId, notifier);
        File dir = context.getExternalFilesDir("download");
        // Example: downloadId 255 gives ff.apk in the app's external download folder, and a
        // negative id gives its eight-digit two's-complement hex form.
        String fileName = Integer.toHexString(record.downloadId) + ".apk";
        record.filePath = new File(dir, fileName).getPath();

        UCDownloadManager manager = UCDownloadManager.getInstance();
        Long taskId = taskIds.get(record.downloadId);
        if (taskId != null) {
            // false while the task still runs: the new notifier gets the rest of it
            manager.resumeTask(taskId);
            return;
        }
        TaskParam param = new TaskParam();
        param.mFilePath = dir.getPath() + File.separator;
        param.mFileName = fileName;
        param.mUrl = record.url;
        param.mTaskStateEvent = new TaskStateEvent(record);
        // 防劫持：头部 md5 与文件大小
        if (!TextUtils.isEmpty(record.headMd5) && !TextUtils.isEmpty(record.tailCrc) && record.fileLength > 0) {
            TaskParamExtra extra = new TaskParamExtra();
            extra.headMd5 = record.headMd5;
            extra.hashSize = HASH_SIZE;
            extra.tailCrc = record.tailCrc;
            extra.fileSize = record.fileLength;
            extra.packageId = record.itemId;
            param.mExtra = extra;
        }
        taskId = manager.createTask(param, null);
        taskIds.put(record.downloadId, taskId);
        LOG.info("download " + record.url + " to " + record.filePath);
        // Checked only for a newly created task: an existing .tmp file is resumed, and otherwise
        // the engine starts from zero.
        if (new File(record.filePath + ".tmp").exists()) {
            manager.resumeTask(taskId);
        } else {
            manager.startTask(taskId);
        }
    }

    /**
     * Engine events of one task, handed to the notifier registered for its downloadId.
     */
    final class TaskStateEvent implements ITaskStateEvent {
        final SimpleDownloadRecord record;

        /**
         * The last byte count reported by the engine, kept so onError can report how far the
         * download got.
         */
        volatile long downloadedBytes;

        TaskStateEvent(SimpleDownloadRecord record) {
            this.record = record;
        }

        /**
         * Looked up on each event rather than captured, so a notifier set by a later addTask for
         * the same downloadId receives the remaining events.
         */
        private IDownloadStateChangeNotifier notifier() {
            return notifiers.get(record.downloadId);
        }

        @Override
        public void onRetry(int times, int seconds) {
            LOG.debug("download retry %d in %ds", times, seconds);
        }

        @Override
        public void onReceiveFileLength(long downloadedBytes, long fileLength) {
            this.downloadedBytes = downloadedBytes;
        }

        @Override
        public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
            this.downloadedBytes = downloadedBytes;
            notifier().onProgressUpdate(downloadedBytes, fileLength, speed);
        }

        @Override
        public void onPrepare() {
            notifier().onPrepare();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onError(long retryTimes, Throwable error, int httpCode) {
            TaskInfo info = new TaskInfo();
            // The engine's own error code comes from getTaskInfo, because onError itself carries
            // only the HTTP code and the exception.
            UCDownloadManager.getInstance().getTaskInfo(taskIds.get(record.downloadId), info);
            LOG.warn("download failed, code " + info.mErrorCode + ", http " + httpCode + ": " + error);
            notifier().onError(downloadedBytes, info.mErrorCode);
        }

        /**
         * The file is complete: the task is dropped and the package goes to the installer.
         */
        @Override
        public void onComplete(long downloadedBytes, long fileLength, long costMillis) {
            // Both map entries are removed before the notifier is called, so a new addTask for the
            // same url after this point creates a fresh task.
            UCDownloadManager.getInstance().removeTask(taskIds.remove(record.downloadId));
            IDownloadStateChangeNotifier notifier = notifiers.remove(record.downloadId);
            // costMillis is truncated to whole seconds, so 2500 ms is reported as 2.
            notifier.onComplete(downloadedBytes, fileLength, costMillis / 1000, Uri.fromFile(new File(record.filePath)).toString());
            InstallManager.startInstallService(record);
        }
    }
}
