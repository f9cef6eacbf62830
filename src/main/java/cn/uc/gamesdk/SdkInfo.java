/*
 * Stores the shell version in one static field for the process.
 */
package cn.uc.gamesdk;

/**
 * Holds the shell version set by UCGameSdk.
 */
public class SdkInfo {

	private static String sVersion = "";

	public static void setVersion(String version) {
		sVersion = version;
	}
}
