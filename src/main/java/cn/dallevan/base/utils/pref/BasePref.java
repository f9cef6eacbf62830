/*
 * Backs the typed IPref reads and writes with the SharedPreferences that a subclass returns from
 * target(). Each operation calls target() anew, either directly or through get and put. Each write
 * opens its own editor and calls commit(), which saves synchronously, so the counter methods do a
 * separate read and write.
 */
package cn.dallevan.base.utils.pref;

import android.content.SharedPreferences;

abstract class BasePref implements IPref {

    @Override
    public void put(String key, int value) {
        target().edit().putInt(key, value).commit();
    }

    @Override
    public void put(String key, long value) {
        target().edit().putLong(key, value).commit();
    }

    @Override
    public void put(String key, boolean value) {
        target().edit().putBoolean(key, value).commit();
    }

    @Override
    public void put(String key, String value) {
        target().edit().putString(key, value).commit();
    }

    @Override
    public void put(String key, float value) {
        target().edit().putFloat(key, value).commit();
    }

    @Override
    public int get(String key, int defaultValue) {
        return target().getInt(key, defaultValue);
    }

    @Override
    public long get(String key, long defaultValue) {
        return target().getLong(key, defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return target().getBoolean(key, defaultValue);
    }

    @Override
    public String get(String key, String defaultValue) {
        return target().getString(key, defaultValue);
    }

    @Override
    public float get(String key, float defaultValue) {
        return target().getFloat(key, defaultValue);
    }

    @Override
    public void increaseIfExist(String key) {
        // Uses -1 as the marker for a missing key, so a stored -1 is also left unchanged. For
        // example, a stored 4 becomes 5, while a missing key writes nothing.
        int value = get(key, -1);
        if (value != -1)
        {
            value ++ ;
            put(key, value);
        }
    }

    @Override
    public void increase(String key) {
        // A missing key reads as 0, so the first call stores 1.
        put(key, get(key, 0) + 1);
    }

    @Override
    public boolean contains(String key) {
        return target().contains(key);
    }

    @Override
    public void remove(String key) {
        target().edit().remove(key).commit();
    }

    @Override
    public void clear() {
        target().edit().clear().commit();
    }

    /**
     * Supplies the store for every operation above; it is looked up on each call rather than
     * cached.
     */
    public abstract SharedPreferences target();

}
