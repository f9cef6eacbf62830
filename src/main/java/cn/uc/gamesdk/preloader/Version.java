/*
 * Holds the preloader's version string; both getters return the same constant.
 */
package cn.uc.gamesdk.preloader;

/**
 * Version of the preloader module.
 */
public class Version {

	private static final String VERSION = "1.0.0";

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * The version the preloader reports to the plugin ("preload_ve") and in its logs.
	 */
	public static String getModuleVersion() {
		return VERSION;
	}
}
