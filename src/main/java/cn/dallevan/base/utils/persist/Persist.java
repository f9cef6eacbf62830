/*
 * Keeps untyped runtime values in one static concurrent map that every thread shares. Readers pick
 * the type when they read.
 */
package cn.dallevan.base.utils.persist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key-value store of the SDK's runtime values (ft_game_id, ft_token, ft_role_data,
 * ...). It lives in memory: every key is written again on each start.
 */
public class Persist {

    /**
     * ConcurrentHashMap rejects null values, which is why put turns a null into a removal.
     */
    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) sValues.get(key);
    }

    /**
     * The stored value, or def when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = sValues.get(key);
        return value == null ? def : (T) value;
    }

    public static int getInt(String key, int def) {
        Object value = sValues.get(key);
        // Any Number works and is narrowed, so a stored 5L gives 5. A stored String "5" is not a
        // Number and gives def.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }
}
