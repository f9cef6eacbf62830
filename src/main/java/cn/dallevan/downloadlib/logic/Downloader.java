/*
 * Downloads a URL as one segment: start opens an HttpURLConnection, resets Progress to the
 * reported content length and hands a Request to a SegmentDownloadTask on a new thread.
 * checkBlock, onBytesWritten, onFinished, onCancelled and onError are the hooks for that task; the
 * last three clear active and forward to the ITaskStateEvent.
 */
package cn.dallevan.downloadlib.logic;

import android.util.Log;

import cn.dallevan.downloadlib.parameter.ITaskStateEvent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 单段下载：整个文件作为一段，由 SegmentDownloadTask 写入 targetFile
 */
final class Downloader {
    final URL url;
    final File targetFile;
    final ITaskStateEvent event;
    final Progress progress = new Progress();
    final Stat stat = new Stat();
    final String statKey;
    volatile boolean awaitingFirstByte = true;
    /** An empty answer restarts the segment once instead of failing. */
    boolean allowEmpty;
    Object failedSegment;
    private volatile boolean active;
    private volatile boolean downloading;
    private int attempts;
    /**
     * Taken when the Downloader is built, so the cost reported by onFinished includes connection
     * setup and any retries.
     */
    private final long startTime = System.currentTimeMillis();

    Downloader(URL url, File targetFile, ITaskStateEvent event) {
        this.url = url;
        this.targetFile = targetFile;
        this.event = event;
        this.statKey = url.toString();
    }

    void start() {
        // active is set before onPrepare and the connection, so isActive already holds while the
        // first request is prepared.
        active = true;
        event.onPrepare();
        retryFrom(0L);
    }

    void stop() {
        active = false;
    }

    boolean isActive() {
        return active;
    }

    void setAwaitingFirstByte(boolean awaiting) {
        awaitingFirstByte = awaiting;
    }

    void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * A block must continue the segment where the last one ended.
     */
    boolean checkBlock(long offset, long segmentOffset, byte[] data) {
        // Example: with 32768 bytes downloaded, only a non-null block at offset 32768 passes.
        return offset == progress.downloaded && data != null;
    }

    void onBytesWritten(int bytes) {
        event.onProgressUpdate(progress.downloaded, progress.total, bytes);
    }

    void onCancelled() {
        active = false;
        event.onPause();
    }

    void onFinished() {
        active = false;
        event.onComplete(progress.downloaded, progress.total, System.currentTimeMillis() - startTime);
    }

    void onError(Exception e) {
        active = false;
        // Codes of DownloadException become the listener's httpCode and other exceptions report 0;
        // the retry count is always 0.
        event.onError(0, e, e instanceof DownloadException ? ((DownloadException) e).code : 0);
    }

    /**
     * The segment is the whole file, so it is fetched again from its start.
     */
    void retryFrom(long offset) {
        // First call: attempts becomes 1 and 1 < 2, so allowEmpty is true; any later call sets it
        // false.
        allowEmpty = ++attempts < 2;
        try {
            Request request = new Request();
            request.connection = (HttpURLConnection) url.openConnection();
            // getContentLength gives -1 when the server sends no length, and that -1 is reported
            // as the file length.
            progress.total = request.connection.getContentLength();
            progress.downloaded = 0L;
            event.onReceiveFileLength(0L, progress.total);
            setDownloading(true);
            // Each attempt runs on its own new thread; failures of openConnection or the cast are
            // caught below and reported with code 308.
            new Thread(new SegmentDownloadTask(request)).start();
        } catch (Exception e) {
            onError(new DownloadException(308, e));
        }
    }

    final class Request {
        final Downloader owner = Downloader.this;
        HttpURLConnection connection;
        volatile boolean running = true;
        final Object segment = progress;

        void release() {
            connection.disconnect();
            setDownloading(false);
        }
    }

    static final class Progress {
        volatile long total;
        volatile long downloaded;

        void update(long written) {
            downloaded = written;
        }

        long getTotal() {
            return total;
        }

        boolean isFinished() {
            // Example: total 100 with downloaded 100 is finished; with total -1 any positive count
            // is treated as finished.
            return total > 0 ? downloaded >= total : downloaded > 0;
        }
    }

    static final class Stat {
        private final Map<String, Long> values = new HashMap<String, Long>();
        private final long createdAt = System.currentTimeMillis();

        /**
         * Values live under key + "." + name; e.g. add(k, "bytes", 10, true) then add(k, "bytes",
         * 5, true) leaves 15, while accumulate false overwrites.
         */
        synchronized void add(String key, String name, long value, boolean accumulate) {
            Long old = values.get(key + "." + name);
            values.put(key + "." + name, accumulate && old != null ? old + value : value);
        }

        long elapsed(String key) {
            return System.currentTimeMillis() - createdAt;
        }
    }

    static final class Logger {
        static void error(Throwable e) {
            Log.e("Downloader", "segment download failed", e);
        }
    }
}
