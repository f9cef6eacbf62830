/*
 * Holds one process-wide LogRecorder under the "ucgamesdk" tag, rebuilt by each init call.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

/**
 * The shell's own log, set up by init with the shell version.
 */
public class SdkLog {

	private static final String TAG = "ucgamesdk";

	private static LogRecorder sRecorder;

	public static void init(Context context, String version) {
		sRecorder = LogRecorder.createInstance(context, version, TAG);
	}

	/**
	 * Null until init has run, so init must come first.
	 */
	public static LogRecorder instance() {
		return sRecorder;
	}
}
