/*
 * String-keyed map of arbitrary values; put returns this for chaining. The copy constructor copies
 * the map entries but shares the value objects.
 */
package cn.dallevan.base.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters passed between the game, the SDK and its handlers.
 */
public class SDKParams {

    private final Map<String, Object> values = new HashMap<>();

    public SDKParams() {
    }

    public SDKParams(String key, Object value) {
        values.put(key, value);
    }

    public SDKParams(SDKParams copy) {
        values.putAll(copy.values);
    }

    /**
     * The value stored under the key, or def when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = values.get(key);
        // A key stored with null also returns def. The cast is unchecked, so a wrong T fails only
        // where the caller uses the value.
        return value == null ? def : (T) value;
    }

    /**
     * Like get, with def also for a null params.
     */
    public static <T> T get(SDKParams params, String key, T def) {
        return params == null ? def : params.get(key, def);
    }

    public SDKParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
