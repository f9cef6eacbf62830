/*
 * Process-wide upload bookkeeping, with every change made under the instance lock. markUploadStart
 * moves the state to UPLOADING and stamps the time. markUploadSuccess or markUploadFailed then
 * records the outcome and increments its own counter. The two record methods store plain figures
 * beside these.
 */
package cn.melbenex.sdk.model;

/**
 * Upload bookkeeping: the state of the last upload and the counters.
 */
public class ConfigCenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private int uploadState = STATE_IDLE;
    private long lastUploadTime;
    private int successCount;
    private int failedCount;
    private int sentCount;
    private int pendingCount;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void markUploadStart() {
        uploadState = STATE_UPLOADING;
        // Wall-clock milliseconds when the attempt began, not when it ended.
        lastUploadTime = System.currentTimeMillis();
    }

    public synchronized void markUploadSuccess() {
        uploadState = STATE_SUCCESS;
        // Counts accumulate for the life of the process; nothing here resets them.
        successCount++;
    }

    public synchronized void markUploadFailed() {
        uploadState = STATE_FAILED;
        failedCount++;
    }

    public synchronized void recordSentCount(int count) {
        // Overwrites rather than adds, so sentCount holds the last figure given; the same holds
        // for pendingCount.
        sentCount = count;
    }

    public synchronized void recordPendingCount(int count) {
        pendingCount = count;
    }
}
