/*
 * Typed get and put calls on one private SharedPreferences file, looked up afresh on each call
 * through the context from AppContextUtil.
 */
package cn.melbenex.sdk.utils.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melbenex.sdk.utils.AppContextUtil;

/**
 * The SDK's preferences file.
 */
public class PrefStore {
    static final String PREFS_NAME = "cn.melbenex.xdatasdk.pref";

    private static SharedPreferences prefs() {
        // Requires AppContextUtil.init first, and MODE_PRIVATE keeps the file readable by this app
        // only.
        return AppContextUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // returns the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
