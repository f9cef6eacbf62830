/*
 * Holds the app's log tag and asks Android whether a given tag logs at DEBUG.
 */
package cn.brivovia.library.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "GameAssistant";

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
