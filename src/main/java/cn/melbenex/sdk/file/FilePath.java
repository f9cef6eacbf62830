/*
 * Mutable path text kept in a StringBuilder using the platform separator. normalize collapses
 * repeated separators and drops a trailing one unless the path is only the root, and absolute ends
 * up true only for that root-only path. Most operations change this instance and return it for
 * chaining; getParent and getParentString work on a copy.
 */
package cn.melbenex.sdk.file;

import android.text.TextUtils;

import java.io.File;

public class FilePath {
	protected StringBuilder path = new StringBuilder();
	private StringBuilder rawPath = new StringBuilder();
	private boolean absolute;

	/**
	 * Copies the text into this object's own builder, so later edits do not reach origin.
	 */
	public FilePath(FilePath origin) {
		path.append(origin.path);
		absolute = origin.absolute;
	}

	public FilePath(String fp) {
		if (!TextUtils.isEmpty(fp)) {
			path.append(fp);
			normalize();
		}
	}

	public FilePath clear() {
		if (path.length() > 0) {
			path.delete(0, path.length());
			absolute = false;
		}
		return this;
	}

	public FilePath setPath(String newPath) {
		clear();
		// Marked absolute so appendRaw puts no separator in front: a relative newPath stays
		// relative, as with the constructor. normalize sets the flag again.
		absolute = true;
		appendRaw(newPath);
		normalize();
		return this;
	}

	// 合并连续的分隔符，并去掉末尾的分隔符（仅剩根路径时保留）
	private void normalize() {
		// Scans from the end; _changed stays true until a separator is kept, so the next adjacent
		// separator is deleted. Example: "a//b/" becomes "a/b/", then the trailing separator is
		// cut to give "a/b".
		boolean _changed = true;
		for (int i = path.length() - 1; i >= 0; i--) {
			char ch = path.charAt(i);
			if (ch == File.separatorChar && _changed) {
				_changed = false;
				continue;
			} else if (ch == File.separatorChar) {
				path.deleteCharAt(i);
			} else {
				_changed = true;
			}
		}
		absolute = endsWithSeparator(path);
		if (absolute && path.length() > 1) {
			path.deleteCharAt(path.length() - 1);
			absolute = false;
		}
	}

	private boolean endsWithSeparator(StringBuilder sb) {
		return sb.length() > 0 && sb.length() - 1 == sb.lastIndexOf(File.separator);
	}

	/**
	 * Cuts from the last separator that is not the final character. Example: "a/b/c" gives "a/b",
	 * and "abc" gives "". Empty and root-only input is returned unchanged.
	 */
	private StringBuilder removeLastSegment(StringBuilder sb) {
		int len = sb.length();
		boolean empty = len == 0;
		boolean rootOnly = len == 1 && File.separatorChar == sb.charAt(0);
		int last;
		if (!empty && !rootOnly) {
			last = len - 1;
			for (int i = len - 1; i >= 0; i--) {
				if (sb.charAt(i) != File.separatorChar || i == len - 1) {
					continue;
				}
				last = i;
				break;
			}
			if (last == len - 1) {// 没有分隔符
				last = 0;
			}
			sb.delete(last, len);
		}
		return sb;
	}

	private FilePath moveToParentInPlace() {
		removeLastSegment(path);// 操作当前类的path
		return this;
	}

	private FilePath appendSegment(StringBuilder newSeg) {
		if (newSeg != null && newSeg.length() != 0) {
			// Inserts a separator unless the path is the root or newSeg already begins with one,
			// so an empty relative path gets one too: "" plus "b" gives "/b".
			if (!absolute && newSeg.charAt(0) != File.separatorChar)
				path.append(File.separator);
			path.append(newSeg);
			normalize();
		}
		return this;
	}

	// 把当前路径接在filePath之后，并采用其结果
	private FilePath assignFrom(FilePath filePath) {
		// Example: appendString("x") on "a/b" makes "x/a/b"; this object then shares the builder
		// of the temporary FilePath.
		filePath.appendPath(this);
		this.path = filePath.path;
		this.absolute = filePath.absolute;
		return this;
	}
	
	/**
	 * 当前对象操作path，避免创建多个对象
	 */
	public FilePath appendRaw(String newPath) {
		if (rawPath == null)
			rawPath = new StringBuilder(newPath);
		else
			rawPath.delete(0, rawPath.length()).append(newPath);
		return appendSegment(new StringBuilder(newPath));
	}

	public FilePath appendPath(FilePath filePath) {
		return appendSegment(filePath.path);
	}

	public FilePath appendString(String newPath) {
		return assignFrom(new FilePath(newPath));
	}

	public FilePath appendPathCopy(FilePath filePath) {
		return assignFrom(new FilePath(filePath));
	}
	
	public String getParentString() {
		if (path.length() == 0) {
			return "";
		}
		StringBuilder sb = removeLastSegment(new StringBuilder(path));
		return sb.toString();
	}

	public FilePath getParent() {
		FilePath copy = new FilePath(this);
		copy.moveToParentInPlace();
		return copy;
	}

	@Override
	public String toString() {
		return path.toString();
	}

	@Override
	public boolean equals(Object fp) {
		boolean is = false;
		if (fp != null) {
			if (fp instanceof String)
				is = this.toString().equals(fp);
			else if (fp instanceof FilePath)
				is = this.toString().equals(((FilePath) fp).toString());
		}
		return is;
	}
}
