/*
 * Output holder that UCDownloadManager.getTaskInfo fills in place.
 */
package cn.dallevan.downloadlib.parameter;

public class TaskInfo {
    /**
     * The engine's error code of the last failure (309: saved length differs from the file's).
     */
    public int mErrorCode;
}
