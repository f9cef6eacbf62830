/*
 * Holds one application Context in a static field; getAssetManager returns null until initContext
 * has been called.
 */
package cn.uc.gamesdk.preloader.helper;

import android.content.Context;
import android.content.res.AssetManager;

public class AppContext {
	private static Context mContext = null;

	public static final void initContext(Context context) {
		mContext = context;
	}

	public static final AssetManager getAssetManager() {
		return mContext != null ? mContext.getAssets() : null;
	}
}
