/*
 * Typed access to the "ng_prefs" file, with one instance tied to the context that AppEnvironment
 * currently holds. get picks the getter from the default value's runtime type, and put picks the
 * setter from the value's type. Writes go through apply: memory updates at once, and disk follows
 * later.
 */
package cn.brivovia.library.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brivovia.library.env.AppEnvironment;

/**
 * 应用的 SharedPreferences，值的类型由默认值（get）或值本身（put）决定
 */
public class PrefsManager {

    public static final String PREFS_NAME = "ng_prefs";

    /**
     * volatile, so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile PrefsManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 跟随 AppEnvironment 的 context，context 换了（新的 Application）就换新的 prefs
     */
    public static PrefsManager getInstance() {
        Context context = AppEnvironment.getInstance().getContext();
        PrefsManager current = instance;
        if (current == null || current.context != context) {
            synchronized (PrefsManager.class) {
                // Checked again under the lock, so two threads that both saw a stale instance
                // create only one replacement.
                if (instance == null || instance.context != context) {
                    instance = new PrefsManager(context);
                }
                current = instance;
            }
        }
        return current;
    }

    /**
     * 默认值为 null 时按字符串读取
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        // Defaults must be boxed in the exact type: get(key, 5) reads an int and get(key, 5L) a
        // long. A Double or other type falls to the string branch, where the cast throws.
        if (defValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defValue);
        } else {
            // With a null default this reads a string, so T must be String for the caller's cast
            // to hold.
            value = prefs.getString(key, (String) defValue);
        }
        // The cast is unchecked; if the stored value has a different type than the default, the
        // platform getter throws ClassCastException.
        return (T) value;
    }

    /**
     * null 删除该键
     */
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object is stored as its toString text and reads back only as a String.
            editor.putString(key, value.toString());
        }
        // apply is asynchronous, but a get right after it already sees the new value.
        editor.apply();
    }
}
