/*
 * Reads a named file from the app's assets through the InputSource interface; the Context can be
 * swapped after construction with setContext.
 */
package cn.melbenex.sdk.file;

import android.content.Context;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.io.InputSource;

import java.io.InputStream;

public class AssetFile implements InputSource {
	private static Logger logger = Logger.getLogger(AssetFile.class.getName());
	private String className = getClass().getName();
	protected String assetName;
	protected Context context;
	
	public AssetFile(Context c, String assetFileName) {
		setContext(c);
		assetName = assetFileName;
	}
	
	public void setContext(Context c) {
		this.context = c;
	}
	
	@Override
    public InputStream openInputStream() {
		// Any failure, including a missing asset or a null context, is logged and yields null, so
		// callers must check the result and close the stream.
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
		} catch (Throwable th) {
			logger.warn("File " + assetName + " doesn't exist in asset");
		}
		return in;
	}
}
