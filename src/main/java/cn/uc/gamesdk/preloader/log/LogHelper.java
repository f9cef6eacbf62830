/*
 * Static holder for one shared LogRecorder, created by init with the module version and the
 * "preload" tag. instance returns null until init has run, and a later init replaces the recorder.
 */
package cn.uc.gamesdk.preloader.log;

import android.content.Context;

import cn.uc.gamesdk.log.LogRecorder;
import cn.uc.gamesdk.preloader.Version;

public class LogHelper {

	/**
	 * Key names for log dimensions and extra fields. The ever-loaded flag is sent as "1" or "0".
	 */
	public static final String DIM_KEY_SDKVER = "sdkVer";

	public static final String EXTRA_KEY_ERRORCODE = "errorCode";
	public static final String EXTRA_KEY_DOWNTIME = "downTime";
	public static final String EXTRA_KEY_EVER_LOADED = "everLoaded";
	public static final String EXTRA_VALUE_EVER_LOADED_TRUE = "1";
	public static final String EXTRA_VALUE_EVER_LOADED_FALSE = "0";

	// 输出日志时的Tag
	private static final String TAG = "preload";

	private static LogRecorder mRecorder;
	private static String mVersion;

	public static final void init(Context context) {
		mVersion = Version.getModuleVersion();
		mRecorder = LogRecorder.createInstance(context, mVersion, TAG);
	}

	public static final LogRecorder instance() {
		return mRecorder;
	}
}
