/*
 * Provides two fixed IPref stores over named preference files, plus static generic get and put
 * over a file named after the app's package. All of them open their file through
 * getSharePreferences, which uses private mode and adds multi-process mode on API 11 and later.
 * The generic helpers choose the typed SharedPreferences call from the runtime class of the value
 * or default.
 */
package cn.dallevan.base.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.dallevan.base.utils.AppContextHelper;

public class Prefs {

	/**
	 * Each call to target() looks the named file up again through getSharePreferences.
	 */
	public static final IPref RESERVERD = new BasePref() {
		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref");
		}
	};


	public static final IPref OF_VER = new BasePref() {
		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref.ver");
		}
	};

	static SharedPreferences getSharePreferences(String name)
	{
		int mode = Context.MODE_PRIVATE;
		// MODE_MULTI_PROCESS from API 11 on
		if (Build.VERSION.SDK_INT >= 11) {
			// With this flag, getSharedPreferences rechecks the file on disk, so values written by
			// another process are picked up.
			mode |= Context.MODE_MULTI_PROCESS;
		}
		return AppContextHelper.appContext().getSharedPreferences(name, mode);
	}


	@SuppressWarnings("unchecked")
	public static final <T> T get(String key, T defaultValue) {
		SharedPreferences prefs = getSharePreferences(AppContextHelper.appContext().getPackageName());
        // String
        if (defaultValue instanceof String) {
			// Here String.valueOf just returns the given String default.
			return (T) prefs.getString(key, String.valueOf(defaultValue));
		}
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        }
		// Other default types, such as Float, and a null default, whose type cannot be known, all
		// return null.
		return null;
	}

	public static final <T> void put(String key, T value) {
		SharedPreferences.Editor editor = getSharePreferences(AppContextHelper.appContext().getPackageName()).edit();
        // String
        if (value instanceof String) {
			editor.putString(key, String.valueOf(value));
		} else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
		}
		// For an unsupported type or a null value, the editor is still empty, so this commit
		// changes nothing.
		editor.commit();
	}
}
