// Stand-in for the WA SDK's writer of typed report values.
package com.wa.base.wa.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheWriter {
    /**
     * Long type that adds to the value already cached.
     */
    public static final int TYPE_SUM = 1;

    public static void putString(HashMap<String, Object> map, String key, String value) {
        map.put(key, value);
    }

    public static void putStrings(HashMap<String, Object> map, HashMap<String, String> values) {
        map.putAll(values);
    }

    public static void putDouble(HashMap<String, Object> map, String key, double value) {
        map.put(key, value);
    }

    public static void putDoubles(HashMap<String, Object> map, HashMap<String, Double> values) {
        map.putAll(values);
    }

    /**
     * remove drops the key; TYPE_SUM adds value to what is cached; other types replace it.
     */
    public static void putLong(HashMap<String, Object> map, String key, long value, int type, boolean remove) {
        if (remove) {
            map.remove(key);
        } else if (type == TYPE_SUM && map.get(key) instanceof Long) {
            map.put(key, (Long) map.get(key) + value);
        } else {
            map.put(key, value);
        }
    }

    public static void putLongs(HashMap<String, Object> map, HashMap<String, Long> values) {
        for (Map.Entry<String, Long> entry : values.entrySet()) {
            putLong(map, entry.getKey(), entry.getValue(), TYPE_SUM, false);
        }
    }

    public static void putRawLong(HashMap<String, Object> map, String key, long value) {
        map.put(key, value);
    }

    public static void putRawLongs(HashMap<String, Object> map, HashMap<String, Long> values) {
        map.putAll(values);
    }

    public static void putExtraLong(HashMap<String, Object> map, String key, long value) {
        map.put(key, value);
    }

    public static void putExtraLongs(HashMap<String, Object> map, HashMap<String, Long> values) {
        map.putAll(values);
    }
}
