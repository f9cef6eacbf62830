/*
 * Collects request parameters in insertion order. put returns this so calls can be chained.
 * Putting an existing key replaces its value but keeps its original position, as LinkedHashMap
 * does.
 */
package cn.melbenex.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named request parameters, sent as one JSON object.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        // Returns the live map, so changes made through it show up in later reads.
        return params;
    }
}
