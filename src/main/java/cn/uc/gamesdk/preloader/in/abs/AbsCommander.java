/*
 * Base for commanders that keep the Context they were built with. readParams pulls an SDKParams
 * object out of a Bundle's "sdkParams" entry, and createResult wraps a code and a data Bundle into
 * a reply. The inner CommanderData reads typed values from a Bundle using keys looked up from
 * string resource ids through that same Context, so the Context must be able to resolve those ids.
 */
package cn.uc.gamesdk.preloader.in.abs;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import cn.uc.gamesdk.param.SDKParams;

import java.io.Serializable;

/**
 * 桥接子类基类
 *
 */
public abstract class AbsCommander {

	public static final String STR_CODE = "code";
	public static final String STR_DATA = "data";

	protected SDKParams mParams;

	private Context mContext = null;

	public AbsCommander(Context context) {
		mContext = context;
	}

	/**
	 * A null bundle, or an "sdkParams" entry that is not an SDKParams, leaves mParams as it was.
	 * The earlier value is returned in that case, or null if none was ever read.
	 */
	protected SDKParams readParams(Bundle bundle) {
		if (bundle != null) {
			Serializable s = bundle.getSerializable("sdkParams");
			if (s instanceof SDKParams) {
				mParams = (SDKParams) s;
			}
		}
		return mParams;
	}

	/**
	 * For example, createResult(0, data) yields a Bundle with "code" = 0 and "data" = data. A null
	 * data is stored as a null entry.
	 */
	public Bundle createResult(int code, Bundle data) {
		Bundle bundle = new Bundle();
		bundle.putInt(STR_CODE, code);
		bundle.putBundle(STR_DATA, data);
		return bundle;
	}

	/**
	 * The wrapped Bundle must not be null. getString turns a missing key into "", while the other
	 * getters fall back to Bundle defaults (0, false, 0f, 0L or null).
	 */
	protected class CommanderData {

		private Bundle data;

		public CommanderData(Bundle data) {
			this.data = data;
		}

		public String getString(int id) {
			String key = getKey(id);
			return data.getString(key) == null ? "" : data.getString(key);
		}

		public int getInt(int id) {
			String key = getKey(id);
			return data.getInt(key);
		}

		public int getInt(int id, int d) {
			String key = getKey(id);
			return data.getInt(key, d);
		}

		public boolean getBoolean(int id) {
			String key = getKey(id);
			return data.getBoolean(key);
		}

		public float getFloater(int id) {
			String key = getKey(id);
			return data.getFloat(key);
		}

		public long getLong(int id) {
			String key = getKey(id);
			return data.getLong(key);
		}

		public Bundle getBundle(int id) {
			String key = getKey(id);
			return data.getBundle(key);
		}

		public Parcelable getParcelable(int id) {
			String key = getKey(id);
			return data.getParcelable(key);
		}

		/**
		 * Turns a string resource id into the Bundle key through the outer commander's Context.
		 */
		private String getKey(int id) {
			return mContext.getString(id);
		}
	}

	public Context getContext() {
		return mContext;
	}
}
