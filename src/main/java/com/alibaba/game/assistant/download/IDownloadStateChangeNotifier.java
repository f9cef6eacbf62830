/*
 * Callbacks for one download: prepare, then progress updates, then either completion with the
 * local file uri or an error with the bytes done and an engine code.
 */
package com.alibaba.game.assistant.download;

/**
 * 下载状态的接收方：H5 页面的回调、下载通知
 */
public interface IDownloadStateChangeNotifier {

    void onPrepare();

    void onProgressUpdate(long downloadedBytes, long fileLength, long speed);

    /**
     * uri is the local file's uri.
     */
    void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String uri);

    /**
     * errorCode is the download engine's code (e.g. 302 hijacked, 308 write failed, 314 incomplete).
     */
    void onError(long downloadedBytes, int errorCode);
}
