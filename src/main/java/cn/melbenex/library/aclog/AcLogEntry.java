/*
 * Builds one log row and hands it to its AcLogManager. An entry starts with its action, gains ac_*
 * fields through the named add methods and free params through add, and commit serializes it with
 * buildUploadContent and passes the text to AcLogManager.commit. Fields and params keep insertion
 * order, and a later put under the same key replaces the earlier value.
 */
package cn.melbenex.library.aclog;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log row. The default content is a JSON object of strings: the ac_* fields, the appender
 * fields and ac_param holding the added params.
 */
public class AcLogEntry {
    private final AcLogManager manager;
    /**
     * Top-level ac_* fields; ac_action and ac_lt are always present because the constructor sets
     * them and nothing removes them.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    /**
     * Caller params, written nested under ac_param.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    protected AcLogEntry(AcLogManager manager, String action) {
        this.manager = manager;
        fields.put("ac_action", action);
        // ac_lt stays 0 until addLt stamps the current time.
        fields.put("ac_lt", "0");
    }

    public AcLogEntry add(String key, String value) {
        // Null keys are skipped; a repeated key keeps its latest value.
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public AcLogEntry add(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public AcLogEntry addType(String type) {
        fields.put("ac_type", type);
        return this;
    }

    public AcLogEntry addCt(String ct) {
        fields.put("ac_ct", ct);
        return this;
    }

    public AcLogEntry addLb(String lb) {
        fields.put("ac_lb", lb);
        return this;
    }

    /**
     * Sets the local time of the entry.
     */
    public AcLogEntry addLt() {
        fields.put("ac_lt", String.valueOf(System.currentTimeMillis()));
        return this;
    }

    public AcLogEntry count(int count) {
        fields.put("ac_count", String.valueOf(count));
        return this;
    }

    /**
     * The params alone as a flat JSON object.
     */
    protected String getParamString() {
        return toJson(params).toString();
    }

    private static JsonObject toJson(Map<String, String> map) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json;
    }

    protected String buildUploadContent() {
        JsonObject json = toJson(fields);
        IAcLogAppender appender = manager.getAppender();
        // Appender keys are written after the ac_* fields, so an appender key such as ac_type
        // replaces the entry's own value.
        String[] keys = appender == null ? null : appender.appenderKeySets();
        if (keys != null) {
            for (String key : keys) {
                json.addProperty(key, appender.getAppenderValue(key));
            }
        }
        // ac_param goes last, so it wins over an appender key of the same name.
        json.add("ac_param", toJson(params));
        return json.toString();
    }

    public void commit() {
        manager.commit(buildUploadContent());
    }
}
