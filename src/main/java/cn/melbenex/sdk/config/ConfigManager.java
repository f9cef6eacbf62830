/*
 * Singleton that serves typed settings from two JSON objects, a remote one checked first and a
 * local one used as fallback. Values found are converted with Gson and kept in a cache keyed by
 * the config key; replacing either object clears the cache and calls every ConfigChangeListener.
 * getOrDefault reads one simple value with a default, while getAnnotatedConfig reads a whole
 * settings class named by its @ConfigKey annotation. Both read through lookup and share one cache,
 * so a key returns whatever was stored for it first until the next clear.
 */
package cn.melbenex.sdk.config;

import android.util.Pair;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.utils.GsonHolder;
import cn.melbenex.sdk.utils.TypeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static final int INDEX_LOCAL = 1;
    private static final int INDEX_REMOTE = 0;
    private static Logger LOG = Logger.getLogger(ConfigManager.class.getName());
    private Map<String, Object> cache = new ConcurrentHashMap();
    /**
     * Index 0 holds the remote config and index 1 the local one; either may be null, and lookup
     * skips null entries.
     */
    private final JsonObject[] configs = new JsonObject[2];
    private Gson gson = GsonHolder.get();
    private HashSet<ConfigChangeListener> listeners = new HashSet();

    private static class InstanceHolder {
        private static ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }
    }

    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(ConfigChangeListener configChangeListener) {
        if (configChangeListener != null) {
            synchronized (this.listeners) {
                this.listeners.add(configChangeListener);
            }
        }
    }

    public synchronized void removeListener(ConfigChangeListener configChangeListener) {
        if (configChangeListener != null) {
            synchronized (this.listeners) {
                this.listeners.remove(configChangeListener);
            }
        }
    }

    private Object createInstance(Class<?> cls) {
        Object obj = null;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
            LOG.error(e);
        }
        return obj;
    }

    // searches the remote config first, then the local one
    private Pair<JsonElement, JsonObject> lookup(String key) {
        JsonObject jsonObject = null;
        JsonElement jsonElement = null;
        // Array order sets precedence: a key present in both objects gives the remote value, even
        // when that value is JSON null.
        for (JsonObject config : this.configs) {
            if (config != null) {
                JsonElement element = config.get(key);
                if (element != null) {
                    jsonElement = element;
                    jsonObject = config;
                    break;
                }
            }
        }
        return new Pair(jsonElement, jsonObject);
    }

    private JsonElement lookupElement(String key) {
        return lookup(key).first;
    }

    private <T> T readValue(String key, Class<T> cls) {
        Pair<JsonElement, JsonObject> lookup = lookup(key);
        JsonElement jsonElement = lookup.first;
        if (jsonElement == null) {
            // A missing key yields a new instance from the no-arg constructor, or null when that
            // fails.
            return (T) createInstance(cls);
        }
        // For an array value the whole config object holding the key is parsed into cls instead,
        // so the class's fields come from that object's top-level keys.
        if (jsonElement.isJsonArray()) {
            jsonElement = lookup.second;
        }
        return this.gson.fromJson(jsonElement, cls);
    }

    public void clearCache() {
        this.cache.clear();
    }

    /**
     * The cache is cleared before the swap so no value from the old object outlives it. Listeners
     * run on the caller's thread while both locks are held.
     */
    public synchronized void setRemoteConfig(JsonObject jsonObject) {
        this.cache.clear();
        this.configs[INDEX_REMOTE] = jsonObject;
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ConfigChangeListener) it.next()).onConfigChanged();
            }
        }
    }

    /**
     * Same steps as setRemoteConfig, for the fallback object.
     */
    public synchronized void setLocalConfig(JsonObject jsonObject) {
        this.cache.clear();
        this.configs[INDEX_LOCAL] = jsonObject;
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ConfigChangeListener) it.next()).onConfigChanged();
            }
        }
    }

    public JsonObject getRemoteConfig() {
        return this.configs[INDEX_REMOTE];
    }

    /**
     * Returns null, not t, for an empty key, a null type, or a Class that is neither simple nor
     * primitive; other Type forms, such as generic types, pass.
     */
    public <T> T getOrDefault(String key, Type type, T t) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        if (type == null) {
            return null;
        }
        if ((type instanceof Class) && !TypeUtils.isSimpleType((Class) type)) {
            if (!TypeUtils.isPrimitiveType((Class) type)) {
                return null;
            }
        }
        Object obj = this.cache.get(key);
        // Only values that were found get cached. A missing key, or one whose value is JSON null,
        // returns t each time and is looked up again on the next call.
        if (obj == null) {
            // Example: remote {"a":1} and local {"a":2,"b":3} give 1 for "a" and 3 for "b", and
            // both are then cached.
            JsonElement lookupElement = lookupElement(key);
            if (lookupElement != null && !lookupElement.isJsonNull()) {
                t = this.gson.fromJson(lookupElement, type);
                this.cache.put(key, t);
            }
            return t;
        }
        return (T) obj;
    }

    public <T> T getAnnotatedConfig(Class<T> cls) {
        // Only non-primitive, non-simple classes carrying @ConfigKey are read; the rest give null.
        if (cls == null || TypeUtils.isPrimitiveType(cls)) {
            return null;
        }
        if (TypeUtils.isSimpleType(cls)) {
            return null;
        }
        ConfigKey annotation = cls.getAnnotation(ConfigKey.class);
        if (annotation == null) {
            return null;
        }
        String key = annotation.value();
        // A cache hit is returned without checking its type against cls.
        T t = (T) this.cache.get(key);
        if (t != null) {
            return t;
        }
        t = readValue(key, cls);
        // readValue gives null for a JSON null value or a class it cannot create; null is not
        // cached, as the map takes no null values.
        if (t != null) {
            this.cache.put(key, t);
        }
        return t;
    }
}
