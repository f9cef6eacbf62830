/*
 * Static entry point to one shared AcLogCore: init builds it from the given cache, persistence,
 * report and appender parts, and every other method forwards to it, so init must run before any of
 * them. Loggers made by newLogger write to that core. The *_MS fields are time units in
 * milliseconds, e.g. HOUR_MS is 60 * MINUTE_MS.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.AcLogCore;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.thread.pool.ThreadPools;

import java.util.concurrent.ExecutorService;

public class StatEvents {
    public static final int DAY_MS = 86400000;
    public static final int HOUR_MS = 3600000;
    /**
     * Set once by init and read by StatInitTask; null until init has run.
     */
    static AcLogCore core = null;
    public static final int MINUTE_MS = 60000;
    public static final int SECOND_MS = 1000;
    public static final int WEEK_MS = 604800000;

    public static StatLog newLogger(String module) {
        return StatLog.create(core, module);
    }

    public static void flush() {
        core.flush();
    }

    public static void setCapacity(int capacity) {
        core.setCapacity(capacity);
    }

    public static void setBatchSize(int batchSize) {
        core.setBatchSize(batchSize);
    }

    public static void setIntervalMs(long intervalMs) {
        core.setIntervalMs(intervalMs);
    }

    public static long getTimeoutMs() {
        return core.getTimeoutMs();
    }

    public static IAcLogCache getCache() {
        return core.getCache();
    }

    public static IAcLogPersist getPersist() {
        return core.getPersist();
    }

    public static IAcLogReport getReport() {
        return core.getReport();
    }

    public static IAcLogAppender getAppender() {
        return core.getAppender();
    }

    public static void setTimeoutMs(long timeoutMs) {
        core.setTimeoutMs(timeoutMs);
    }

    public static void setFlushCount(int flushCount) {
        core.setFlushCount(flushCount);
    }

    public static void setRetryCount(int retryCount) {
        core.setRetryCount(retryCount);
    }

    /**
     * Only the first call takes effect; later calls return at once and ignore their arguments, and
     * synchronized keeps two first calls from both building a core.
     */
    public static synchronized void init(IAcLogCache iAcLogCache, IAcLogPersist iAcLogPersist, IAcLogReport iAcLogReport, IAcLogAppender iAcLogAppender) {
        if (core != null) {
            return;
        }
        // The stored-entry count is read before the core exists, so StatInitTask can compare it
        // with the count left after start().
        int count = iAcLogPersist.getCount();
        core = new AcLogCore(iAcLogCache, iAcLogPersist, iAcLogReport, iAcLogAppender);
        ExecutorService executor = ThreadPools.getExecutor();
        core.setExecutor(executor);
        // start() runs on the pool thread, so init returns before the core has started.
        executor.execute(new StatInitTask(count, iAcLogPersist));
    }
}
