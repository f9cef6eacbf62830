/*
 * Moves log text from committed entries to a server. commit adds text to the cache and, once the
 * cache holds flushCount entries, flushes it to the persist store. flush, run by the interval
 * timer or by hand, flushes the cache, trims the store and uploads one batch. The uploading flag
 * lets only one batch be in flight, and that batch's BatchListener deletes the ids on success or
 * marks them failed, then clears the flag. init must run first, since both the interval task and
 * the upload timeout use its timer.
 */
package cn.melbenex.library.aclog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The log engine: committed entries go to the cache, the cache is flushed to the persist store,
 * and stored entries are uploaded in batches through the reporter. A batch is deleted on success;
 * on failure or timeout it stays for the next round until it failed more than the retry limit.
 */
public class AcLogManager {
    /**
     * Default mode: after init the timer calls flush every intervalMs.
     */
    public static final int UPLOAD_MODE_INTERVAL = 0;
    /**
     * Uploads only on flush(), with no timer.
     */
    public static final int UPLOAD_MODE_MANUAL = 1;

    private final IAcLogCache cache;
    private final IAcLogPersist persist;
    private final IAcLogReport reporter;
    private final IAcLogAppender appender;
    /**
     * When null, every task runs on the calling thread, which may be the timer thread.
     */
    private ExecutorService executor;
    private Timer timer;
    private TimerTask intervalTask;
    /**
     * True from the start of upload until the batch's first outcome, or until the query fails or
     * returns nothing.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    private volatile boolean started = false;

    private volatile int batchSize = 50;
    private volatile int retryLimit = 3;
    private volatile int flushCount = 10;
    private volatile int retention = 10000;
    private volatile int uploadMode = UPLOAD_MODE_INTERVAL;
    private volatile long maxFileSize = 0;
    /**
     * Seven days in ms; 0 or less turns the age check off, as a maxFileSize of 0 turns the size
     * check off.
     */
    private volatile long maxAge = 7L * 24 * 60 * 60 * 1000;
    private volatile long intervalMs = 30 * 1000;
    private volatile long timeoutMs = 30 * 1000;

    public AcLogManager(IAcLogCache cache, IAcLogPersist persist, IAcLogReport reporter, IAcLogAppender appender) {
        this.cache = cache;
        this.persist = persist;
        this.reporter = reporter;
        this.appender = appender;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Drops expired entries and starts the upload timer. Later calls do nothing.
     */
    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        // Daemon timer, so it does not keep the process alive.
        timer = new Timer("AcLogManager", true);
        cleanUp();
        schedule();
    }

    private synchronized void schedule() {
        // The old task is cancelled first so interval or mode changes never leave two timers
        // running; manual mode or an interval of 0 only cancels.
        if (intervalTask != null) {
            intervalTask.cancel();
            intervalTask = null;
        }
        if (started && uploadMode == UPLOAD_MODE_INTERVAL && intervalMs > 0) {
            intervalTask = new TimerTask() {
                @Override
                public void run() {
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            flush();
                        }
                    });
                }
            };
            timer.schedule(intervalTask, intervalMs, intervalMs);
        }
    }

    private void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Called by AcLogEntry.commit.
     */
    void commit(String content) {
        cache.add(content);
        // With flushCount 10 the tenth commit schedules a flush; commits that arrive before that
        // flush runs schedule more flushes.
        if (cache.size() >= flushCount) {
            execute(new Runnable() {
                @Override
                public void run() {
                    cache.flush();
                }
            });
        }
    }

    /**
     * Writes the cache to the persist store and sends one batch.
     */
    public void flush() {
        // The cache goes to the store first so the cleanup and the batch query see the newest
        // entries.
        cache.flush();
        cleanUp();
        execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void cleanUp() {
        // Age, then count, then size: if the store is still over maxFileSize, half the entries go,
        // e.g. 800 stored entries are trimmed to the newest 400.
        if (maxAge > 0) {
            persist.deleteOlderThan(System.currentTimeMillis() - maxAge);
        }
        if (retention > 0) {
            persist.trim(retention);
        }
        if (maxFileSize > 0 && persist.getSize() > maxFileSize) {
            persist.trim(persist.getCount() / 2);
        }
    }

    private void upload() {
        // A second call while a batch is in flight returns at once; its entries wait for a later
        // round.
        if (!uploading.compareAndSet(false, true)) {
            return;
        }
        Map<Long, String> batch;
        try {
            batch = persist.query(batchSize);
        } catch (RuntimeException e) {
            uploading.set(false);
            throw e;
        }
        if (batch.isEmpty()) {
            uploading.set(false);
            return;
        }
        final BatchListener listener = new BatchListener(batch.keySet());
        // If the reporter gives no answer within timeoutMs the batch counts as failed, and its
        // later answer is ignored by the listener. Without init there is no timer and no timeout.
        if (timeoutMs > 0 && timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    listener.onUploadFailed(new TimeoutException("upload timeout"));
                }
            }, timeoutMs);
        }
        try {
            reporter.upload(new ArrayList<>(batch.values()), listener);
        } catch (Exception e) {
            listener.onUploadFailed(e);
        }
    }

    /**
     * Only the first outcome of a batch counts.
     */
    private class BatchListener implements IAcLogReportListener {
        private final Set<Long> ids;
        /**
         * Lets only the first of a timeout and the real answer change the store.
         */
        private final AtomicBoolean done = new AtomicBoolean(false);

        BatchListener(Set<Long> ids) {
            this.ids = ids;
        }

        @Override
        public void onUploadSuccess() {
            if (done.compareAndSet(false, true)) {
                try {
                    persist.delete(ids);
                } finally {
                    // finally clears the flag even if the store call throws, so later uploads can
                    // start.
                    uploading.set(false);
                }
            }
        }

        @Override
        public void onUploadFailed(Exception e) {
            if (done.compareAndSet(false, true)) {
                try {
                    persist.markFailed(ids, retryLimit);
                } finally {
                    uploading.set(false);
                }
            }
        }
    }

    public IAcLogPersist getPersist() {
        return persist;
    }

    public IAcLogCache getCache() {
        return cache;
    }

    public IAcLogReport getReporter() {
        return reporter;
    }

    public IAcLogAppender getAppender() {
        return appender;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Returns the persist store's size in bytes, not the count held in the memory cache.
     */
    public long getCacheSize() {
        return persist.getSize();
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        // Takes effect at once by rescheduling; the plain setters apply on their next use.
        schedule();
    }

    /**
     * Most entries kept in the persist store.
     */
    public void setRetention(int retention) {
        this.retention = retention;
    }

    public void setFlushCount(int flushCount) {
        this.flushCount = flushCount;
    }

    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
        schedule();
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeoutMs) {
        // Applies to batches started after the call.
        this.timeoutMs = timeoutMs;
    }
}
