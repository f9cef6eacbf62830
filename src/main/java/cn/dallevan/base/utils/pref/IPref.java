/*
 * Declares typed put and get overloads keyed by string, along with counter, existence, removal and
 * clear operations.
 */
package cn.dallevan.base.utils.pref;

/**
 * A typed view of one SharedPreferences file.
 */
public interface IPref {

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, boolean value);

    void put(String key, String value);

    void put(String key, float value);

    /**
     * The compile-time type of the default picks the overload, so get(key, 0) and get(key, 0L)
     * read different types.
     */
    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    boolean get(String key, boolean defaultValue);

    String get(String key, String defaultValue);

    float get(String key, float defaultValue);

    void increaseIfExist(String key);

    void increase(String key);

    boolean contains(String key);

    void remove(String key);

    void clear();
}
