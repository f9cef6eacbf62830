/*
 * Turns SDK logging calls into stat events and writes each one as a row through AcLogFacade. A
 * caller takes the single instance from getInstance and calls init with the application context so
 * the facade can set up storage. After that it uses stat, cache, error or crash, each of which
 * builds an event and passes it to dispatchEntry. dispatchEntry checks the event's log type and
 * hands accepted events to writeEntry, which builds and commits the entry. exit flushes pending
 * rows and closes the database.
 */
package cn.dallevan.log;

import android.content.Context;

import cn.dallevan.base.log.ILogCollector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.LogType;
import cn.dallevan.base.utils.Check;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.stat.event.BaseStatEvent;
import cn.dallevan.stat.event.BizStatEvent;
import cn.dallevan.stat.event.ErrorStatEvent;

import java.util.Map;

/**
 * 日志收集器
 */
public class LogCollector implements ILogCollector {
    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialization makes that creation thread-safe without locks.
     */
    private static class InstanceHolder {
        private static LogCollector INSTANCE =
                new LogCollector();
    }

    public static LogCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogCollector() {

    }

    public void init(Context appContext) {
        AcLogFacade.init(appContext);
    }

    /**
     * Returns true only for a non-null event whose logType maps to STAT_LOG, ERROR_LOG or
     * CRASH_LOG. A null event or an unknown code returns false, and any other LogType goes to
     * Check.debugCheck. Callers ignore the result.
     */
    private boolean dispatchEntry(BaseStatEvent event, boolean cache) {
        boolean ret = false;
        if (event != null) {
            LogType type = LogType.getEnum(event.logType);
            if (type != null) {
                switch (type) {
                    case STAT_LOG:
                        writeEntry(event, cache);
                        ret = true;
                        break;
                    case ERROR_LOG:
                    case CRASH_LOG:
                        writeEntry(event, cache);
                        ret = true;
                        break;
                    default:
                        Check.debugCheck(false, "Invalid log type:" + type);
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * BizStatEvent.create takes its ints in a different order than this method: (type, sub, ret,
     * action, params). cache builds the same event and differs only in passing cache as true.
     */
    public void stat(int action, int sub, int type, int ret, Map<String, String> params) {
        BizStatEvent event = BizStatEvent.create(type, sub, ret, action, params);
        dispatchEntry(event, false);
    }

    public void cache(int action, int sub, int type, int ret, Map<String, String> params) {
        BizStatEvent event = BizStatEvent.create(type, sub, ret, action, params);
        dispatchEntry(event, true);
    }

    public void error(String methodName, String errorCode, String message) {
        ErrorStatEvent event = ErrorStatEvent.create(LogType.ERROR_LOG.getCode(), methodName, errorCode, message);
        dispatchEntry(event, false);
    }

    @Deprecated
    public void crash(String methodName, String error, String detailInfo) {
        // Built exactly like error, with the ERROR_LOG code, so crash rows carry the same type
        // code as error rows.
        ErrorStatEvent event = ErrorStatEvent.create(LogType.ERROR_LOG.getCode(), methodName, error, detailInfo);
        dispatchEntry(event, false);
    }

    public void exit() {
        AcLogFacade.flush();
        AcLogFacade.setRetryLimit(0);
        AcLogFacade.closeDatabase();
    }

    /**
     * removeConstants runs before getParams, so the committed fields are those left after that
     * call. Only the non-cache branch adds addLt before commit. Any Throwable is caught and
     * logged, so a write failure never reaches the caller.
     */
    private void writeEntry(BaseStatEvent event, boolean cache) {
        try {
            LogType type = LogType.getEnum(event.logType);
            event.removeConstants();
            if (cache) {
                AcLogFacade.newEntry(AcLogFacade.STAT_ACTION_NAME)
                        .addType(Integer.toString(type.getCode()))
                        .add(event.getParams())
                        .commit();
            } else {
                AcLogFacade.newEntry(AcLogFacade.STAT_ACTION_NAME)
                        .addType(Integer.toString(type.getCode()))
                        .add(event.getParams())
                        .addLt()
                        .commit();
            }
        } catch (Throwable e) {
            LogHelper.w(e.getMessage());
        }
    }
}
