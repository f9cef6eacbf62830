/*
 * Downloads one URL into a ".tmp" file next to the target and renames that file onto the target
 * when done. start prepares the temp file and schedules an HttpDownloadTask on a scheduler of four
 * threads shared by every task. A Worker sends a ranged request starting at the saved length and
 * streams blocks into the temp file, updating Progress and the listener as it goes. Completion,
 * failure and stop all clear the volatile running flag, and every reporting path checks that flag
 * first, so each run reports one outcome at most. I/O failures are scheduled again after a delay,
 * up to DownloadConfig's limit.
 */
package cn.uc.downloadlib.logic;

import android.util.Log;

import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.util.DownloadUtils;
import cn.uc.downloadlib.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 单个下载任务：探测（HttpDownloadTask）、整体下载（StreamDownloadTask）或断点续传（Worker）
 */
public final class DownloadTask {
    static final Logger logger = new Logger();

    /**
     * Every DownloadTask in the process shares these four threads; readers, submitted runnables
     * and delayed restarts all run here.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    /**
     * Apart from onPrepare, which start calls on the caller's thread, these callbacks arrive on
     * executor threads.
     */
    public interface Listener {
        void onPrepare(long taskId);

        void onReceiveFileLength(long taskId, long fileLength);

        void onProgress(long taskId, long downloaded, long total, long speed);

        void onRetry(long taskId, int times, int seconds);

        void onComplete(long taskId, long downloaded, long total, long costMillis);

        void onError(long taskId, int retries, Throwable error, int httpCode);
    }

    final long taskId;
    /**
     * Not final, because a later step may point it elsewhere; host keeps the original name for the
     * Host header.
     */
    URL url;
    final String host;
    final File targetFile;
    final File tempFile;
    boolean probeRange = true;
    Constant.CreateTaskMode createMode;
    final Progress progress = new Progress();
    long contentLength;
    Listener listener;
    List<Worker> workers;
    volatile boolean awaitingFirstByte = true;
    /**
     * Passed to the listener as the HTTP code on error; readFrom sets it when an exception escapes
     * the stream.
     */
    int lastResponseCode;
    final Stats stats = new Stats();
    /**
     * taskId as a decimal string, used as the prefix of every Stats key, for example "7.LastUrl".
     */
    final String statId;

    private String headMd5;
    private int hashSize;
    /**
     * Cleared by stop, onComplete and fail, and read from worker threads.
     */
    private volatile boolean running;
    private volatile int errorCode;
    /**
     * Counts scheduled restarts; tryRecover stops retrying once it reaches maxRetryCount.
     */
    private int retries;
    /**
     * File offset where the current request began, so speed counts only bytes fetched in this run.
     */
    private long startOffset;
    private long startTime;

    /**
     * savedTotal is the file length recorded for a continued task (0 when none was kept).
     */
    public DownloadTask(long taskId, String url, File targetFile, Constant.CreateTaskMode mode,
                        long savedTotal, Listener listener) throws IOException {
        this.taskId = taskId;
        // A malformed URL throws MalformedURLException, an IOException, from the constructor.
        this.url = new URL(url);
        this.host = this.url.getHost();
        this.targetFile = targetFile;
        // For example, a target of "a.apk" gets the temp file "a.apk.tmp".
        this.tempFile = new File(targetFile.getPath() + ".tmp");
        this.createMode = mode;
        this.listener = listener;
        this.statId = String.valueOf(taskId);
        progress.setTotalLength(savedTotal);
    }

    /**
     * Blocks of the file head are checked against headMd5 (hex of the first hashSize bytes).
     */
    public void setHeadCheck(String headMd5, int hashSize) {
        this.headMd5 = headMd5;
        this.hashSize = hashSize;
    }

    public void start() {
        // running is set before any work is scheduled, because every later report checks it.
        running = true;
        startTime = System.currentTimeMillis();
        File dir = targetFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        if (createMode == Constant.CreateTaskMode.NEW_TASK) {
            // A new task discards any old temp file and also forgets the saved total length.
            clearDownloaded(false);
        } else {
            // A continued task resumes from the temp file's size, which is 0 when the file is
            // missing.
            progress.setDownloadedLength(tempFile.length());
        }
        listener.onPrepare(taskId);
        // The probe runs on the shared executor, so start returns at once.
        EXECUTOR.execute(new HttpDownloadTask(this));
    }

    /**
     * Stops every worker; nothing is reported for a stopped task.
     */
    public void stop() {
        running = false;
        if (workers != null) {
            for (Worker worker : workers) {
                // Workers see their own flag at the next read; because running is already false,
                // their reports are ignored.
                worker.running = false;
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getDownloadedLength() {
        return progress.getDownloadedLength();
    }

    public long getTotalLength() {
        return progress.getTotalLength();
    }

    void onRedirect(URL newUrl) {
        // Records only the length of the new URL string, and each redirect overwrites the previous
        // value.
        stats.add(statId, "LastUrl", newUrl.toString().length(), false);
    }

    void setContentLength(long length) {
        contentLength = length;
    }

    void setStartOffset(long offset) {
        startOffset = offset;
    }

    void setAwaitingFirstByte(boolean awaiting) {
        awaitingFirstByte = awaiting;
    }

    Future<?> submit(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }

    void scheduleRestart(long delayMillis) {
        // A fresh HttpDownloadTask runs against this same object, keeping its progress and retry
        // count.
        EXECUTOR.schedule(new HttpDownloadTask(this), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Drops the saved bytes; keepTotal keeps the recorded file length.
     */
    void clearDownloaded(boolean keepTotal) {
        // Deleting first means the next write starts an empty file.
        tempFile.delete();
        long total = progress.getTotalLength();
        progress.reset();
        if (keepTotal) {
            // Example: with a total of 1000 and keepTotal true, progress ends at 0 of 1000; with
            // false it ends at 0 of 0.
            progress.setTotalLength(total);
        }
    }

    boolean verifyData(long fileOffset, long bytesWritten, byte[] data) {
        // Only a block written at file offset 0 is checked, so a range that resumes later in the
        // file passes unchecked.
        if (headMd5 == null || fileOffset != 0 || hashSize <= 0) {
            return true;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes the first hashSize bytes of the buffer, capped at the buffer length; with
            // 4096 and a 16384-byte buffer, bytes 0 to 4095 are hashed.
            md5.update(data, 0, Math.min(hashSize, data.length));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Two lowercase hex digits per digest byte, compared ignoring case.
                hex.append(String.format("%02x", b & 0xff));
            }
            return headMd5.equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            // If MD5 cannot run, the block is refused and the reader cancels the task.
            return false;
        }
    }

    void onProgress(int bytes) {
        long downloaded = progress.getDownloadedLength();
        // At least 1 ms, so the speed division never divides by zero.
        long spent = Math.max(1L, System.currentTimeMillis() - startTime);
        // Bytes per second for this run: 600000 downloaded from a start offset of 100000 over 2000
        // ms gives 250000.
        listener.onProgress(taskId, downloaded, progress.getTotalLength(), (downloaded - startOffset) * 1000L / spent);
    }

    /**
     * A block refused while the task still runs is a hijacked download (code 302).
     */
    void onCancelled() {
        if (running) {
            // A stopped task reaches here too, but only a running one reports the failure.
            fail(new DownloadException(302, "downloaded data does not match"), lastResponseCode);
        }
    }

    void onComplete() {
        if (!running) {
            return;
        }
        // Cleared before the rename, so a concurrent stop or fail cannot report a second outcome.
        running = false;
        // Any existing target is removed first, since renameTo may fail when the destination
        // exists.
        targetFile.delete();
        if (!tempFile.renameTo(targetFile)) {
            // Restored only because fail returns early when running is false; the rename failure
            // then goes to the listener without a retry.
            running = true;
            fail(new DownloadException(308, "cannot move the downloaded file"), lastResponseCode);
            return;
        }
        listener.onComplete(taskId, progress.getDownloadedLength(), progress.getTotalLength(),
                System.currentTimeMillis() - startTime);
    }

    void onError(Exception e) {
        if (!tryRecover(e)) {
            fail(e, lastResponseCode);
        }
    }

    /**
     * I/O failures are tried again, continuing from the saved bytes.
     */
    boolean tryRecover(Exception e) {
        if (!running) {
            // A stopped task counts as handled, so onError reports nothing for it.
            return true;
        }
        boolean io = e instanceof IOException
                || (e instanceof DownloadException && ((DownloadException) e).getCode() == 308);
        DownloadConfig config = DownloadConfig.getInstance();
        // With maxRetryCount 3, failures one to three are rescheduled and the fourth is reported.
        if (!io || retries >= config.maxRetryCount) {
            return false;
        }
        retries++;
        // From here on the task counts as a continuation, so the saved bytes are kept.
        createMode = Constant.CreateTaskMode.CONTINUE_TASK;
        listener.onRetry(taskId, retries, config.retryIntervalSeconds);
        scheduleRestart(config.retryIntervalSeconds * 1000L);
        return true;
    }

    void fail(Exception e, int httpCode) {
        if (!running) {
            return;
        }
        running = false;
        // Only the first failure gets this far, because running is cleared just before.
        errorCode = e instanceof DownloadException ? ((DownloadException) e).getCode() : 300;
        listener.onError(taskId, retries, e, httpCode);
    }

    /**
     * One connection streaming into the temp file. Its own running flag shadows the task's inside
     * this class, and isRunning() reads the task's flag.
     */
    final class Worker {
        final DownloadTask owner = DownloadTask.this;
        HttpURLConnection connection;
        int responseCode;
        volatile boolean running = true;
        Future<?> future;

        void setupRequest(HttpURLConnection conn) {
            // Identity encoding keeps the received bytes equal to file bytes, so byte offsets and
            // lengths stay correct.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Connection", "close");
        }

        /**
         * An HTML page where a file is expected is an operator's hijack page.
         */
        boolean isValidContentType(String contentType) {
            // A null type passes, and the check is case-insensitive, so "text/html; charset=utf-8"
            // is refused.
            return contentType == null || !contentType.toLowerCase().startsWith("text/html");
        }

        /**
         * The total length from "Content-Range: bytes 0-1/12345", or -1.
         */
        long getRangeContentLength() {
            String range = connection.getHeaderField("Content-Range");
            if (range != null && range.lastIndexOf('/') >= 0) {
                try {
                    return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
            return -1L;
        }

        /**
         * Continues from the saved bytes with a new ranged request.
         */
        void startRangeDownload() throws Exception {
            // Read before anything else, because this is the first byte the new request must ask
            // for.
            final long offset = progress.getDownloadedLength();
            disconnect();
            if (contentLength > 0 && offset >= contentLength) {
                // The file is already whole, so it is finished without sending a request.
                onComplete();
                return;
            }
            connection = (HttpURLConnection) HttpUtils.openConnection(url);
            if (DownloadUtils.isIpAddress(url.getHost())) {
                // When url holds an IP address, the original host name is still sent for virtual
                // hosting.
                connection.setRequestProperty("Host", host);
            }
            setupRequest(connection);
            // An open-ended range, for example "bytes=1024-", asks for everything from the saved
            // length onward.
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
            responseCode = connection.getResponseCode();
            if (responseCode != 206) {
                // Only 206 proves the server honoured the range; a 200 would resend the whole file
                // onto the saved bytes. Code 300 is not retried.
                throw new DownloadException(300, "wrong response code:" + responseCode);
            }
            setStartOffset(offset);
            listener.onReceiveFileLength(taskId, contentLength);
            if (workers == null) {
                workers = new java.util.ArrayList<Worker>(1);
            } else {
                workers.clear();
            }
            // The list holds only this worker, so stop reaches the connection now in use.
            workers.add(this);
            future = submit(new Runnable() {
                @Override
                public void run() {
                    readFrom(offset);
                }
            });
        }

        private void readFrom(long offset) {
            InputStream is = null;
            FileOutputStream os = null;
            try {
                // Append mode places new bytes after the saved ones, matching the Range offset.
                os = new FileOutputStream(tempFile, true);
                is = connection.getInputStream();
                byte[] data = new byte[BufferPool.BUFFER_SIZE];
                // Absolute position in the file, while downloaded - offset counts the bytes of
                // this run.
                long downloaded = offset;
                int read;
                // running here is the worker's flag; a stop leaves the loop quietly.
                while (running && (read = is.read(data)) >= 0) {
                    if (read == 0) {
                        continue;
                    }
                    // A refused block, or a task stopped mid-read, leaves before the block is
                    // written.
                    if (!isRunning() || !verifyData(downloaded, downloaded - offset, data)) {
                        onCancelled();
                        return;
                    }
                    os.write(data, 0, read);
                    downloaded += read;
                    progress.setDownloadedLength(downloaded);
                    onProgress(read);
                }
                if (progress.isComplete()) {
                    onComplete();
                } else if (running) {
                    // The stream ended early while the worker was still active; code 314 goes
                    // straight to fail without a retry.
                    onError(new DownloadException(314, "file is incomplete"));
                }
            } catch (Exception e) {
                lastResponseCode = responseCode;
                // Wrapping the IOException as 308 keeps it retryable in tryRecover.
                onError(e instanceof IOException ? new DownloadException(308, e) : e);
            } finally {
                DownloadUtils.closeQuietly(is);
                DownloadUtils.closeQuietly(os);
                // Streams and connection are released on every path, including the early return
                // after a cancel.
                disconnect();
            }
        }

        void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static final class Progress {
        /**
         * Volatile because the reader thread writes these values while other threads read them.
         */
        private volatile long totalLength;
        private volatile long downloadedLength;

        long getTotalLength() {
            return totalLength;
        }

        void setTotalLength(long length) {
            totalLength = length;
        }

        long getDownloadedLength() {
            return downloadedLength;
        }

        void setDownloadedLength(long length) {
            downloadedLength = length;
        }

        void reset() {
            totalLength = 0L;
            downloadedLength = 0L;
        }

        /**
         * Without a known length, any data received counts as the whole file.
         */
        boolean isComplete() {
            // Example: total 0 with 5 bytes gives true; total 100 with 99 bytes gives false.
            return totalLength > 0 ? downloadedLength >= totalLength : downloadedLength > 0;
        }
    }

    static final class Stats {
        private final Map<String, Long> values = new HashMap<String, Long>();
        private final long createdAt = System.currentTimeMillis();

        synchronized void add(String id, String key, long value, boolean accumulate) {
            String name = id + "." + key;
            Long old = values.get(name);
            // Keys look like "7.LastUrl". With accumulate, an old 10 plus 5 gives 15; without it,
            // the new value replaces the old one.
            values.put(name, accumulate && old != null ? old + value : value);
        }

        long elapsed(String id) {
            // Measured from when this Stats object was created, which is when the task was built.
            return System.currentTimeMillis() - createdAt;
        }
    }

    static final class Logger {
        private static final String TAG = "DownloadTask";

        void debug(Object message) {
            // String.valueOf lets a null message be logged as "null".
            Log.d(TAG, String.valueOf(message));
        }

        void error(Throwable e) {
            Log.e(TAG, "download failed", e);
        }
    }
}
