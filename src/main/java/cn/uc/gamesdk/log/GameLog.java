/*
 * Writes an error to logcat, prefixing the message with the method name and attaching the stack
 * trace.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * Logs exceptions of the SDK's network layer.
 */
public class GameLog {

	public static void logException(String tag, String method, String msg, Throwable tr) {
		Log.e(tag, method + ": " + msg, tr);
	}
}
