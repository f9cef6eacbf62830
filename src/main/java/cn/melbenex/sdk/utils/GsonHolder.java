/*
 * Provides one shared Gson with the Expose-only rule, plus a lenient parse to JsonObject used by
 * the response readers.
 */
package cn.melbenex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The shared Gson; model fields take part only with @Expose.
 */
public class GsonHolder {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson get() {
        return GSON;
    }

    /**
     * Null when text is not a JSON object.
     */
    public static JsonObject toJsonObject(String text) {
        try {
            // Text that is not JSON, and JSON that is an array or a primitive such as "[1]", both
            // end in the catch.
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
