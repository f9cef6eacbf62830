/*
 * Delegates string reads and writes to PrefStore, so both classes use the same file, keys and
 * defaults.
 */
package cn.melbenex.sdk.utils.storage.pref;

import cn.melbenex.sdk.utils.storage.prefs.PrefStore;

/**
 * The same preferences as PrefStore.
 */
public class PrefUtil {
    public static String getString(String key, String def) {
        return PrefStore.getString(key, def);
    }

    public static void putString(String key, String value) {
        PrefStore.putString(key, value);
    }
}
