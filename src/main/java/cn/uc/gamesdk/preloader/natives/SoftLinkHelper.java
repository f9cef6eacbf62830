/*
 * Singleton helper for symbolic links over module folders, built on NativeHelper. It reads where a
 * link leads, creates links and removes them, and reports failure as false rather than throwing.
 */
package cn.uc.gamesdk.preloader.natives;

import android.content.Context;

import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Symbolic links of the module folders, made with java.nio.file, so no native library is needed.
 */
public class SoftLinkHelper extends NativeHelper {

	public static final String MODULE_NAME = "softlink";

	private static final SoftLinkHelper INSTANCE = new SoftLinkHelper();

	public SoftLinkHelper() {
		super();
		// mModuleName is the field inherited from NativeHelper; it names this helper "softlink".
		mModuleName = MODULE_NAME;
	}

	public static SoftLinkHelper instance() {
		return INSTANCE;
	}

	@Override
	public boolean checkLoad(Context context) {
		// Reports loaded on every call, since there is nothing to load first.
		return true;
	}

	/**
	 * The real path the path leads to; for a folder that is no link, its own canonical path.
	 */
	public String readLink(String path) {
		try {
			// The canonical path resolves every link along the way and any "." or "..". So if
			// modules/stable links to modules/1, this returns the full path of modules/1.
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			// If the link cannot be resolved, the absolute path is returned instead; it still
			// contains the link unresolved.
			return new File(path).getAbsolutePath();
		}
	}

	public boolean createLink(String target, String linkPath) {
		try {
			// The link path comes first and the target second. An existing file at linkPath makes
			// this fail, so the method returns false.
			Files.createSymbolicLink(Paths.get(linkPath), Paths.get(target));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes the link itself, never what it points to.
	 */
	public boolean removeLink(String path) {
		try {
			// A path that is missing or is not a link is left alone, and the method still returns
			// true.
			if (Files.isSymbolicLink(Paths.get(path))) {
				Files.delete(Paths.get(path));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
