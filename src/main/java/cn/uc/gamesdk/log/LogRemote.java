/*
 * Keeps the upload entry point callable; its body is empty.
 */
package cn.uc.gamesdk.log;

/**
 * Uploads the logs cached in files. The shell logs to logcat only and caches no log file, so there
 * is nothing to upload.
 */
public class LogRemote {

	public static void uploadLogFromFile() {
	}
}
