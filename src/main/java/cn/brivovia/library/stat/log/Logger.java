/*
 * A thin wrapper over android.util.Log: each instance keeps its own tag, and all instances share
 * one static minimum level that loadConfig can change at runtime. Every debug, info, warn and
 * error call ends in log. log drops messages below that level and prints Throwables as stack
 * traces.
 */
package cn.brivovia.library.stat.log;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * 日志：写到 android.util.Log，tag 为类名的最后一段。级别由 NGLog.conf 的 level 配置（debug/info/warn/error/off）
 */
public class Logger {

    static final int LEVEL_DEBUG = Log.DEBUG;
    static final int LEVEL_INFO = Log.INFO;
    static final int LEVEL_WARN = Log.WARN;
    static final int LEVEL_ERROR = Log.ERROR;
    /**
     * Higher than every Log priority, so "off" suppresses all output.
     */
    static final int LEVEL_OFF = Integer.MAX_VALUE;

    /**
     * Shared by all loggers and volatile, so a level loaded on one thread is seen by the others;
     * it stays DEBUG until loadConfig sets it.
     */
    private static volatile int level = LEVEL_DEBUG;

    private final String tag;

    protected Logger(String name) {
        // The tag is the text after the last dot, e.g. "a.b.StatReporter" gives "StatReporter"; a
        // name without dots is used whole.
        int dot = name.lastIndexOf('.');
        tag = dot >= 0 ? name.substring(dot + 1) : name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger create(String name) {
        return getLogger(name);
    }

    /**
     * 读取日志配置文件（properties 格式），文件不存在或读取失败返回 false
     */
    public static boolean loadConfig(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            Properties properties = new Properties();
            properties.load(in);
            String value = properties.getProperty("level");
            // A file without a level key leaves the current level unchanged, yet the call still
            // returns true.
            if (value != null) {
                level = parseLevel(value.trim().toLowerCase(Locale.ENGLISH));
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    static int parseLevel(String value) {
        if ("info".equals(value)) {
            return LEVEL_INFO;
        } else if ("warn".equals(value)) {
            return LEVEL_WARN;
        } else if ("error".equals(value)) {
            return LEVEL_ERROR;
        } else if ("off".equals(value)) {
            return LEVEL_OFF;
        }
        // Any unrecognised text, including "debug" itself, maps to DEBUG.
        return LEVEL_DEBUG;
    }

    public void debug(Object message) {
        log(LEVEL_DEBUG, message);
    }

    public void debug(String format, Object... args) {
        log(LEVEL_DEBUG, format(format, args));
    }

    public void info(Object message) {
        log(LEVEL_INFO, message);
    }

    public void info(String format, Object... args) {
        log(LEVEL_INFO, format(format, args));
    }

    public void warn(Object message) {
        log(LEVEL_WARN, message);
    }

    public void warn(String format, Object... args) {
        log(LEVEL_WARN, format(format, args));
    }

    public void error(Object message) {
        log(LEVEL_ERROR, message);
    }

    public void error(String format, Object... args) {
        log(LEVEL_ERROR, format(format, args));
    }

    public void e(String format, Object... args) {
        error(format, args);
    }

    private static String format(String format, Object... args) {
        // With no arguments the format is returned as is, so a message containing % is never
        // parsed.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            // A bad pattern or a mismatched argument throws here, and the raw format is logged
            // instead.
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    private void log(int priority, Object message) {
        // Priorities rise from DEBUG to INFO, WARN and ERROR, so with level WARN an info call
        // returns here.
        if (priority < level) {
            return;
        }
        // A null message prints as "null" through String.valueOf.
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message)
                : String.valueOf(message);
        Log.println(priority, tag, text);
    }
}
