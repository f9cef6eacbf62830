/*
 * Each instance tags messages with a short name; debug output is switched for all loggers by one
 * static flag, while info, warn and error always print.
 */
package cn.melbenex.library.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; messages with arguments are printf-style.
 */
public class Logger {
    /**
     * Static, so setDebugEnabled affects every logger.
     */
    private static boolean debugEnabled = false;
    private final String tag;

    private Logger(String name) {
        int dot = name.lastIndexOf('.');
        // Keeps the part after the last dot, e.g. cn.melbenex.sdk.api.ApiTask gives the tag
        // ApiTask.
        this.tag = dot >= 0 ? name.substring(dot + 1) : name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // Without args msg is used as is, so a bare % in it is not parsed.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public void debug(String msg, Object... args) {
        if (debugEnabled) {
            Log.d(tag, format(msg, args));
        }
    }

    public void d(String msg, Object... args) {
        debug(msg, args);
    }

    public void info(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void warn(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void error(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public void error(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    /**
     * Like error(Throwable) but at warning level.
     */
    public void log(Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }
}
