/*
 * Logger bound to a version and a tag at creation. Each level method formats the class, method and
 * message the same way, and the a methods log stat events at info level through the same format.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Writes SDK logs and stat events to logcat under one tag, each line prefixed with the version.
 */
public class LogRecorder {

	private final String mVersion;
	private final String mTag;

	private LogRecorder(String version, String tag) {
		mVersion = version;
		mTag = tag;
	}

	public static LogRecorder createInstance(Context context, String version, String tag) {
		return new LogRecorder(version, tag);
	}

	public void d(String className, String method, String msg) {
		Log.d(mTag, format(className, method, msg));
	}

	public void i(String className, String method, String msg) {
		Log.i(mTag, format(className, method, msg));
	}

	public void w(String className, String method, String msg, Throwable tr) {
		Log.w(mTag, format(className, method, msg), tr);
	}

	/**
	 * level is the severity the caller gives the error.
	 */
	public void e(String className, String method, String msg, Throwable tr, int level) {
		// The level is appended after the message, for example "... level:2", and the throwable's
		// stack trace follows.
		Log.e(mTag, format(className, method, msg) + " level:" + level, tr);
	}

	/**
	 * A stat event: its code and, if given, its parameters.
	 */
	public void a(int code) {
		a(code, null);
	}

	public void a(int code, HashMap<String, String> params) {
		// A stat is logged as class "stat" with the code as the method and the map's toString as
		// the message, so a(1001, {k=v}) gives "[ver][stat.1001] {k=v}". A null map gives an empty
		// message.
		Log.i(mTag, format("stat", String.valueOf(code), params == null ? "" : params.toString()));
	}

	private String format(String className, String method, String msg) {
		// Version "1.0", class "Init", method "run" and message "ok" produce "[1.0][Init.run] ok".
		return "[" + mVersion + "][" + className + "." + method + "] " + msg;
	}
}
