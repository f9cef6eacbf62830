/*
 * A mutable path string. Segments are joined with the platform separator, and no separator is ever
 * doubled.
 */
package cn.uc.gamesdk.preloader.utils;

import java.io.File;

/**
 * A path built up by segments. join changes this path, so callers clone first to keep it.
 */
public class Path implements Cloneable {

	private String mPath;

	public Path(String path) {
		mPath = path;
	}

	public Path join(String segment) {
		// "/data" joined with "x" and "/data/" joined with "x" both give "/data/x".
		mPath = mPath.endsWith(File.separator) ? mPath + segment : mPath + File.separator + segment;
		return this;
	}

	@Override
	public Path clone() {
		// The clone holds the same string, so joining on the clone leaves this path as it was.
		return new Path(mPath);
	}

	public String getFullPath() {
		return mPath;
	}

	public String getLastSegment() {
		// Text after the last separator: "/a/b" gives "b", a path with no separator gives itself,
		// and "/a/b/" gives an empty string.
		return mPath.substring(mPath.lastIndexOf(File.separatorChar) + 1);
	}

	@Override
	public String toString() {
		return mPath;
	}
}
