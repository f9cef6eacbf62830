/*
 * Static front for the aclog library. It wires a database-backed store, an in-memory cache over
 * that store, LogReporter for uploads and SdkInfoAppender for common fields into one AcLogManager,
 * then exposes entry creation, flushing and settings. init must run first, because every other
 * method goes through the shared static manager, which is null until then. init also registers an
 * AbstractStat listener whose callbacks flush, resize batches and report send intervals. Those
 * intervals are held in static fields that loadIntervals can refresh from LogConfig.
 */
package cn.dallevan.log.cache;

import android.content.Context;

import cn.melbenex.library.aclog.AbstractStat;
import cn.melbenex.library.aclog.AcLogDbPersist;
import cn.melbenex.library.aclog.AcLogManager;
import cn.melbenex.library.aclog.AcLogMemoryCache;
import cn.melbenex.library.aclog.AcLogStat;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.pool.ThreadPools;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogType;
import cn.dallevan.log.LogConfig;

import java.util.concurrent.ExecutorService;

public class AcLogFacade {
    private static final String DB_FILE_NAME = "dallevan_log.db";
    private static final Logger LOG =
            Logger.getLogger(AcLogFacade.class.getName());
    /**
     * Set once by init and shared by every static method. It stays null until init runs.
     */
    static AcLogManager manager = null;
    private static ExecutorService executor = null;
    private static LogReporter reporter = null;
    private static AbstractStat statListener = null;
    /**
     * Intervals in milliseconds. The stat listener reads them on each call, so changes made by
     * loadIntervals apply from the next read. The defaults are 10, 30 and 120 seconds.
     */
    static int flushIntervalMs = 10 * 1000;
    static int highPriorityIntervalMs = 30 * 1000;
    static int lowPriorityIntervalMs = 120 * 1000;


    public static final String STAT_ACTION_NAME = "dallevan_old_stat_action";
    public static final int BATCH_SIZE = 1000;



    /**
     * Synchronized and guarded by the null check, so concurrent or repeated calls set up only one
     * manager. manager.init runs on the executor, so this method returns before that
     * initialization has finished.
     */
    public static synchronized void init(Context context) {
        if (manager == null) {
            AcLogDbPersist persist = new AcLogDbPersist(context, DB_FILE_NAME, "");
            reporter = new LogReporter();
            SdkInfoAppender appender = new SdkInfoAppender();
            AcLogMemoryCache cache = new AcLogMemoryCache(persist);
            manager = new AcLogManager(cache, persist, reporter, appender);
            executor = ThreadPools.getExecutor();
            manager.setExecutor(executor);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.init();
                }
            });

            initStat(context);
        }
    }

    private static void initStat(Context context) {
        AcLogStat.init(context);
        // The library's send(count) callback is routed to setBatchSize, so it changes how many
        // records each upload batch holds.
        statListener = new AbstractStat() {
            @Override
            public void flush() {
                AcLogFacade.flush();
            }

            @Override
            public void send(int count) {
                AcLogFacade.setBatchSize(count);
            }

            @Override
            public int logFlushInterval() {
                return flushIntervalMs;
            }

            @Override
            public int highPrioritySendInterval() {
                return highPriorityIntervalMs;
            }

            @Override
            public int lowPrioritySendInterval() {
                return lowPriorityIntervalMs;
            }
        };
        AcLogStat.setStat(statListener);
    }

    /**
     * Does nothing before init has registered the listener, or when there is no LogConfig. Config
     * values are in seconds, so a flush interval of 15 becomes 15000 ms. Values above 2147483
     * seconds overflow int.
     */
    public static void loadIntervals() {
        if (statListener != null) {
            LogConfig logConfig = SystemConfig.getInstance().getConfig(
                    LogConfig.class
            );
            if (logConfig != null) {
                flushIntervalMs = logConfig.getFlushInterval() * 1000;
                highPriorityIntervalMs = logConfig.getHighPriorityInterval() * 1000;
                lowPriorityIntervalMs = logConfig.getLowPriorityInterval() * 1000;
            }
        }
    }


    /**
     * 新建日志记录，即一行
     */
    public static StatLogEntry newEntry(String logType) {
        return StatLogEntry.create(manager, logType);
    }

    /**
     * 新建日志记录，即一行，该接口中，默认加上自己所需要的值
     */
    public static StatLogEntry newTypedEntry(String ct, String logType) {
        // Pre-fills ct and the STAT_LOG type code before the caller adds its own fields.
        StatLogEntry entry = StatLogEntry.create(manager, logType);
        entry.addCt(ct);
        entry.addType(Integer.toString(LogType.STAT_LOG.getCode()));
        return entry;
    }

    /**
     * The form CrashStat calls: newTypedEntry with ct (e.g. crash_init) and action (e.g.
     * crash_init_start) in the same order.
     */
    public static StatLogEntry createEntry(String ct, String action) {
        return newTypedEntry(ct, action);
    }

    /**
     * 异步刷新日志
     */
    public static void flushAsync() {
        // Without an executor, the flush runs on the calling thread instead.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.flush();
                }
            });
        } else {
            manager.flush();
        }
    }

    /**
     * 同步刷新日志
     */
    public static void flush() {
        // Runs on the calling thread. LogCollector.exit calls it before the retry limit is set to
        // 0 and the database is closed.
        manager.flush();
    }

    /**
     * 关闭数据库
     */
    public static void closeDatabase() {
        manager.getPersist().close();
    }

    //------------------传递一些参数，即设置一些值----------------------

    /**
     * 设置每批发送的记录数
     */
    public static void setBatchSize(int batchSize) {
        manager.setBatchSize(batchSize);
    }

    /**
     * 设置最大重试次数
     *
     * @param value retry limit
     */
    public static void setRetryLimit(int value) {
        manager.setRetryLimit(value);
    }

    /**
     * 日志存储的最大上限
     */
    public static void setMaxFileSize(long maxFileSize) {
        manager.setMaxFileSize(maxFileSize);
    }

    /**
     * 获取缓存日志的文件大小
     */
    public static long getCacheSize() {
        return manager.getCacheSize();
    }


    //------------获取一些对象或配置-start-----------

    /**
     * 获取缓存对象
     */
    public static IAcLogCache getCache() {
        return manager.getCache();
    }

    /**
     * 获取持久化对象
     */
    public static IAcLogPersist getPersist() {
        return manager.getPersist();
    }

    /**
     * 获取上传对象
     */
    public static IAcLogReport getReporter() {
        return manager.getReporter();
    }

    /**
     * 获取日志的公共字段
     */
    public static IAcLogAppender getAppender() {
        return manager.getAppender();
    }

    /**
     * 刷新通用字段中的值
     */
    public static void refreshAppender() {
        // Reloads the cached common fields, and only an SdkInfoAppender has values to reload.
        // Until this or loadValues runs, its key list stays null.
        IAcLogAppender appender = getAppender();
        if (appender != null && appender instanceof SdkInfoAppender) {
            ((SdkInfoAppender) appender).loadValues();
        }
    }


    /**
     * 设置日志的最大保存时间
     *
     * @param value 最大保存时间
     */
    public static void setMaxAge(long value) {
        manager.setMaxAge(value);
    }

    /**
     * 设置上传模式
     *
     * @param mode 模式
     */
    public static void setUploadMode(int mode) {
        manager.setUploadMode(mode);
    }

    public static void setRetention(int value) {
        manager.setRetention(value);
    }

    //------------获取一些对象或配置-end---------
}
