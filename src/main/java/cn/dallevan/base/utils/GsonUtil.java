/*
 * Holds one shared Gson that reads and writes only @Expose fields, and parses text or bytes into a
 * JsonObject, giving null instead of throwing.
 */
package cn.dallevan.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The SDK's Gson: only fields marked @Expose are read and written.
 */
public class GsonUtil {

    /**
     * Built once and reused by every caller; a Gson instance is thread-safe, so sharing it needs
     * no locking.
     */
    private static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson gson() {
        return sGson;
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static JsonObject toJsonObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an object still yields null. For example "[1]" or "42" parse
            // without error and then return null.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject toJsonObject(byte[] json) {
        if (json == null) {
            return null;
        }
        // The bytes are decoded with the platform default charset before parsing.
        return toJsonObject(new String(json));
    }
}
