package cn.uc.gamesdk.preloader.consts;

/**
 * Names of the folders the preloader deploys the plugin modules to.
 */
public class UConst {

	/** Folder under the app's data dir; the assets' sdk_info.txt may replace it. */
	public static String sProductName = "ucgamesdk";

	/** Asset folder of the modules, with a leading "/". */
	public static final String MODULE_PATH = "/ucgamesdk/modules";

	/** Links under modules/: [0] the stable modules, [1] the updated ones. */
	public static String[] LINK_DIR = { "stable", "updates" };

	/** Real folders under modules/ that the links point to; a patch takes the third. */
	public static String[] UPDATE_DIR = { "1", "2", "3" };
}
