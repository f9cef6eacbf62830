/*
 * Listener for one download's life cycle: preparation, file length, progress and retries, ending
 * in pause, error or completion.
 */
package cn.dallevan.downloadlib.parameter;

public interface ITaskStateEvent {
    void onRetry(int times, int seconds);

    void onReceiveFileLength(long downloadedBytes, long fileLength);

    void onProgressUpdate(long downloadedBytes, long fileLength, long speed);

    void onPrepare();

    void onPause();

    void onError(long retryTimes, Throwable error, int httpCode);

    void onComplete(long downloadedBytes, long fileLength, long costMillis);
}
