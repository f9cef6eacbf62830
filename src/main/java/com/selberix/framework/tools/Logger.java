/*
 * Thin wrappers that pass a tag and message to android.util.Log at info and debug level.
 */
package com.selberix.framework.tools;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
