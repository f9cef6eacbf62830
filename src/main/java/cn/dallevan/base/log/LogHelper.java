/*
 * Routes SDK logging and statistics through android.util.Log and a pluggable ILogCollector. v, d,
 * i and w funnel into log, which on its first call reads a debug switch from external storage,
 * then prints under the tag FlySDK or FlySDK(tag); verbose and debug output appears only with the
 * switch on. e and ex bypass log: they print locally only if debug is already on, and they hand
 * the message plus the caller's class and method to the collector set by setLogCollector.
 * Statistics use one reusable StatBuilder per thread, obtained from stat, rebound to each
 * IStatData, and cleared once report or cache reaches the collector.
 */
package cn.dallevan.base.log;

import android.os.Environment;
import android.util.Log;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class LogHelper {

    private static final String TAG = "FlySDK";
    /**
     * Null until setLogCollector runs; while it is null, e, ex, exit, report and cache all return
     * without uploading.
     */
    private static ILogCollector collector;
    /**
     * Holds one StatBuilder per thread, created lazily by stat and handed back on every later stat
     * call on that thread.
     */
    private static final ThreadLocal<StatBuilder> builderHolder = new ThreadLocal<>();
    /**
     * Set before the file read, so loadDebugSwitch runs at most once even when it finds nothing.
     */
    private static boolean initialized = false;
    /**
     * Only loadDebugSwitch sets this. Because e and ex do not go through log, they see false until
     * some v, d, i or w call has happened.
     */
    private static boolean debugEnabled = false;

    public static void setLogCollector(ILogCollector collector) {
        LogHelper.collector = collector;
    }

    private static void log(LogType type, String tag, String record) {
        if (!initialized) {
            initialized = true;
            loadDebugSwitch();
        }
        // The check comes after the switch load, so even a record that is dropped still triggers
        // the one-time file read.
        if (!StringUtil.visible(record)) {
            return;
        }
        printLog(type, tag, record);
    }

    private static void printLog(LogType type, String tag, String record) {
        String logTag;
        if (!StringUtil.isEmpty(tag)) {
            logTag = TAG + "(" + tag + ")";
        } else {
            logTag = TAG;
        }
        // STAT_LOG has no case and prints nothing; ERROR_LOG and CRASH_LOG share Log.e, while
        // INFO_LOG and WARNING_LOG ignore debugEnabled.
        switch (type) {
            case VERBOSE_LOG:
                if (debugEnabled) {
                    Log.v(logTag, record);
                }
                break;
            case DEBUG_LOG:
                if (debugEnabled) {
                    Log.d(logTag, record);
                }
                break;
            case INFO_LOG:
                Log.i(logTag, record);
                break;
            case WARNING_LOG:
                Log.w(logTag, record);
                break;
            case ERROR_LOG:
            case CRASH_LOG:
                Log.e(logTag, record);
                break;
        }
    }

    public static void v(String msg) {
        v(null, msg);
    }

    public static void v(String tag, String msg) {
        log(LogType.VERBOSE_LOG, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LogType.DEBUG_LOG, tag, msg);
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void i(String tag, String msg) {
        log(LogType.INFO_LOG, tag, msg);
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void w(String tag, String msg) {
        log(LogType.WARNING_LOG, tag, msg);
    }

    public static void w(String msg) {
        w(null, msg);
    }

    /**
     * debug开启时才在本地打印；设置了收集器时上传
     */
    public static void e(String tag, String msg) {
        if (!StringUtil.visible(msg)) {
            return;
        }
        if (debugEnabled) {
            printLog(LogType.ERROR_LOG, tag, msg);
        }
        if (collector == null) {
            return;
        }
        String location = callerLocation();
        msg = location + msg.replaceAll("\n", "<br>");
        // The stack is walked again for the class name and for the method name; each walk lands on
        // the same frame because every walk starts inside LogHelper.
        collector.error(msg, callerClassName(), callerMethodName());
    }

    public static void e(String msg) {
        e(null, msg);
    }

    /**
     * debug开启时才在本地打印；设置了收集器时上传
     */
    public static void ex(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String msg = stackTrace(throwable);
        if (debugEnabled) {
            printLog(LogType.CRASH_LOG, null, msg);
        }
        if (collector == null) {
            return;
        }
        // Unlike e, no [Class.method#line] prefix is added, because the stack trace text already
        // lists frames.
        msg = msg.replaceAll("\n", "<br>");
        collector.crash(msg, callerClassName(), callerMethodName());
    }

    public static void exit() {
        if (collector == null) {
            return;
        }
        collector.exit();
    }

    /**
     * These shortcuts set the result and send at once: statSucc and statFail go to collector.stat,
     * while cacheSucc and cacheFail go to collector.cache.
     */
    public static void statSucc(IStatData statData) {
        stat(statData).markSuccess().report();
    }

    public static void cacheSucc(IStatData statData) {
        stat(statData).markSuccess().cache();
    }

    public static void statFail(IStatData statData) {
        stat(statData).markFail().report();
    }

    public static void cacheFail(IStatData statData) {
        stat(statData).markFail().cache();
    }

    /**
     * The same builder comes back on a given thread, so each chain must end in report, commit or
     * cache before the next stat call there. bind only swaps id and type, so earlier extras,
     * result and errCode stay. For example, stat(A).put("k","v") followed by statSucc(B) reports B
     * carrying k=v.
     */
    public static StatBuilder stat(IStatData statData) {
        StatBuilder builder = builderHolder.get();
        if (builder == null) {
            builder = new StatBuilder(statData);
            builderHolder.set(builder);
        } else {
            builder.bind(statData);
        }
        return builder;
    }

    public static class StatBuilder {
        int bizId;
        int bizType;
        Map<String, String> extras;
        BizResult result = BizResult.SUCCESS;
        int errCode = 0;

        private StatBuilder(IStatData bizStatData) {
            this.bind(bizStatData);
        }

        private StatBuilder bind(IStatData bizStatData) {
            this.bizId = bizStatData.getBizId();
            this.bizType = bizStatData.getBizType();
            return this;
        }

        public StatBuilder markSuccess() {
            this.result = BizResult.SUCCESS;
            return this;
        }

        public StatBuilder markFail() {
            this.result = BizResult.FAIL;
            return this;
        }

        public StatBuilder markException() {
            this.result = BizResult.EXCEPTION;
            return this;
        }

        /**
         * put and add below are aliases of putExtra, fail of markFail, markError of markException,
         * and commit of report; begin changes nothing.
         */
        public StatBuilder begin() {
            return this;
        }

        public StatBuilder put(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder add(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder fail() {
            return markFail();
        }

        public StatBuilder markError() {
            return markException();
        }

        /**
         * Sends BizResult.NONE's code in place of a success or fail result.
         */
        public StatBuilder withoutResult() {
            this.result = BizResult.NONE;
            return this;
        }

        public void commit() {
            report();
        }

        public StatBuilder setErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        /**
         * The first non-empty map is copied into a new HashMap, so later puts never write into the
         * caller's map. Later maps overwrite matching keys.
         */
        public StatBuilder putAll(Map<String, String> values) {
            if (CollectionUtil.isEmpty(values)) {
                return this;
            }
            if (this.extras == null) {
                this.extras = new HashMap<>(values);
            } else {
                this.extras.putAll(values);
            }
            return this;
        }

        /**
         * Empty keys are dropped. A null value is stored as given, since HashMap accepts it.
         */
        public StatBuilder putExtra(String key, String value) {
            if (StringUtil.isEmpty(key)) {
                return this;
            }
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            this.extras.put(key, value);
            return this;
        }

        /**
         * Exceptions from the collector are printed and swallowed, and finally resets the builder
         * either way, so a failing upload still leaves the builder cleared for the next stat.
         */
        public void report() {
            if (collector == null) {
                return;
            }
            try {
                collector.stat(bizId, bizType, errCode, result.getCode(), extras);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.reset();
            }
        }

        public void cache() {
            if (collector == null) {
                return;
            }
            try {
                collector.cache(bizId, bizType, errCode, result.getCode(), extras);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.reset();
            }
        }

        private void reset() {
            this.result = BizResult.SUCCESS;
            this.errCode = 0;
            this.extras = null;
        }
    }

    /**
     * Names the first frame outside LogHelper, past the VM's frames that lead into it, so each
     * overload, however many of its own layers it adds, names the code that called it.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;
        // Skips the frames of getStackTrace and the VM until the first LogHelper frame.
        while (!LogHelper.class.getName().equals(trace[i].getClassName())) {
            i++;
        }
        // Then skips every LogHelper frame (for a call to e(msg): caller, callerLocation,
        // e(tag,msg), e(msg)) and lands on the method that called e.
        while (LogHelper.class.getName().equals(trace[i].getClassName())) {
            i++;
        }
        return trace[i];
    }

    private static String callerClassName() {
        return caller().getClassName();
    }

    private static String callerMethodName() {
        return caller().getMethodName();
    }

    private static String callerLocation() {
        StackTraceElement caller = caller();
        String className = caller.getClassName();
        final char dot = '.';
        // lastIndexOf gives -1 for a class with no package, and substring(0) then keeps the whole
        // name; com.x.MainActivity becomes MainActivity.
        int index = className.lastIndexOf(dot);
        className = className.substring(index + 1);
        StringBuffer loc = new StringBuffer();
        loc.append("[");
        loc.append(className).append(dot).append(caller.getMethodName());
        loc.append("#").append(caller.getLineNumber());
        loc.append("]");
        return loc.toString();
    }

    private static String stackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter strw = new StringWriter();
        PrintWriter prw = null;
        String ret;
        try {
            prw = new PrintWriter(strw);
            throwable.printStackTrace(prw);
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(prw);
                cause = cause.getCause();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (prw != null) {
                prw.close();
            }
            // Read inside finally, so whatever was written before a failure is still returned.
            ret = strw.toString();
        }
        return ret;
    }

    /**
     * Turns debugEnabled on only when the file dallevan/Elliot on external storage decodes, via hex
     * and reverseBit, to exactly the fixed string below. A missing file or any read or parse
     * failure leaves debug off.
     */
    private static void loadDebugSwitch() {
        try {
            FilePath filePath =
                    new FilePath(Environment.getExternalStorageDirectory().getAbsolutePath()).append("dallevan").append("Elliot");
            String pathPlain = filePath.toString();
            byte[] data = FileUtil.read(pathPlain);
            if (data != null && data.length > 0) {
                byte[] hex = ByteUtil.reverseBit(StringUtil.fromHexString(new String(data)));
                String plain = new String(hex);
                String switch_on = "1000111 1110010 1100101 1100101 1100100 100000 1101001 1110011 100000 1100111 1101111 1101111 1100100 ";
                if (switch_on.equals(plain)) {
                    debugEnabled = true;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
