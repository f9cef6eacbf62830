/*
 * A file on disk addressed by a FilePath, offering input, append and overwrite streams plus
 * exists, delete and rename through FileUtils. Stream openers log failures and return null instead
 * of throwing.
 */
package cn.melbenex.sdk.file;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.io.InputSource;
import cn.melbenex.sdk.io.OutputTarget;
import cn.melbenex.sdk.utils.FileUtils;
import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SdkFile implements InputSource, OutputTarget {
	private static Logger logger = Logger.getLogger(SdkFile.class.getName());
	protected FilePath path;
	
	public SdkFile(FilePath fp) {
		this.path = fp;
	}
	
	public SdkFile(String fname) {
		path = new FilePath(fname);
	}
	
	public void delete() {
		FileUtils.delete(path);
	}
	
	public boolean exists() {
		return FileUtils.exists(path);
	}
	
	public boolean rename(String newName) {
		if (newName != null) {
			// A name equal to the current path counts as success without touching the disk.
			if (path.equals(newName)) {
				return true;
			}
			// clear leaves the copy non-absolute, so a name without a leading separator gets one:
			// "data/a.log" becomes "/data/a.log".
			FilePath np = new FilePath(path).clear().appendRaw(newName);
			if (FileUtils.ensureFolder(np.getParentString())) {
				// The stored path changes only if the parent folder exists or was created and
				// File.renameTo succeeds.
				if (new File(path.toString()).renameTo(new File(np.toString()))) {
					path = np;
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean rename(FilePath newPath) {
		return newPath == null ? false : rename(newPath.toString());
	}
	
	public FilePath getPath() {
		return path;
	}
	
	public File getFile() {
		return new File(path.toString());
	}
	
	@Override
    public InputStream openInputStream() {
		InputStream in = null;
		// Returns null when the file is missing or cannot be opened.
		if (exists()) {
			try {
				in = StreamUtil.createInputStream(path.toString());
			} catch (Throwable th) {
				logger.warn("File " + path + " doesn't exist.");
			}
		}
		return in;
	}
	
	private OutputStream openOutputStream(boolean append) {
		OutputStream out = null;
		// The parent folder is created first; if that fails, no stream is opened.
		if (!FileUtils.ensureFolder(path.getParentString())) {
			logger.warn("Create OutputStream of " + path + " failed, because of ensuring folder.");
		} else {
			try {
				out = StreamUtil.createOutputStream(path.toString(), append);
			} catch (Throwable t) {
				logger.warn("Create OutputStream of " + path + " failed.");
			}
		}
		return out;
	}
	@Override
    public OutputStream openAppendStream() {
		return openOutputStream(true);
	}
	@Override
    public OutputStream openWriteStream() {
		return openOutputStream(false);
	}
	
	@Override
    public String toString() {
		return path.toString();
	}
}
