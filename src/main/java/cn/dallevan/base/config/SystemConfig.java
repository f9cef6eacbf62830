/*
 * Holds two JSON objects, the shipped defaults and the server overlay, and applyDefault or apply
 * replaces each one whole. Every read merges them afresh into a new object, where an overlay key
 * replaces the default's value entirely, with no deep merge. get maps a @ConfigObj key onto a
 * class through Gson, or onto an interface through a dynamic proxy whose getters read fields by
 * name.
 */
package cn.dallevan.base.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.base.utils.GsonUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The SDK's settings: the default config shipped with the SDK, overlaid key by key with the
 * config the server sent (or its cached copy).
 */
public class SystemConfig {

    private static final SystemConfig sInstance = new SystemConfig();

    private JsonObject defaults = new JsonObject();
    private JsonObject overlay = new JsonObject();

    public static SystemConfig getInstance() {
        return sInstance;
    }

    public static SystemConfig instance() {
        return sInstance;
    }

    /**
     * The given config replaces the one applied before; it wins over the defaults.
     */
    public synchronized void apply(JsonObject config) {
        // Replaces rather than merges: a key absent from the new config falls back to its default,
        // even if the previous overlay had it.
        overlay = config;
    }

    public synchronized void applyDefault(JsonObject config) {
        defaults = config;
    }

    /**
     * A new merged object, so callers may change it freely.
     */
    public synchronized JsonObject getConfig() {
        JsonObject merged = new JsonObject();
        // Defaults go in first so that the overlay's add of the same key overwrites them; defaults
        // {a:1,b:2} with overlay {b:3} give {a:1,b:3}.
        for (Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, JsonElement> entry : overlay.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        return merged;
    }

    public JsonObject getConfigJson() {
        return getConfig();
    }

    /**
     * The value under the key named by the class's @ConfigObj, read into the class; null when the
     * key is absent.
     */
    public <T> T getConfig(Class<T> clazz) {
        return get(clazz);
    }

    /**
     * An interface gets a view whose getters read the key's fields: isEnabled() reads "enabled",
     * getUrl() reads "url".
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        ConfigObj key = clazz.getAnnotation(ConfigObj.class);
        if (key == null) {
            return null;
        }
        // The key must hold a JSON object; a string or array under it yields null, just like a
        // missing key.
        JsonElement element = getConfig().get(key.value());
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        if (!clazz.isInterface()) {
            return GsonUtil.gson().fromJson(element, clazz);
        }
        final JsonObject fields = element.getAsJsonObject();
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Strips only a leading "is" or "get" and lowercases the next letter, so
                // getSurveyUrl reads "surveyUrl".
                String name = method.getName().replaceFirst("^(is|get)", "");
                name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                JsonElement value = fields.get(name);
                // A missing key answers false for a primitive boolean getter; any other missing
                // value is passed to Gson as null.
                if (value == null && method.getReturnType() == boolean.class) {
                    return false;
                }
                return GsonUtil.gson().fromJson(value, method.getReturnType());
            }
        });
    }
}
