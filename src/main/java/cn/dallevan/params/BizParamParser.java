/*
 * Pulls one query parameter out of a page URL, parses it as a JSON object and returns its
 * top-level entries as strings. Any failure, including a null URL, yields null, and an empty
 * object yields an empty map.
 */
package cn.dallevan.params;

import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the business parameters a page URL carries in one query parameter, as a JSON object,
 * e.g. ...?biz_str={"O":"landscape"} (URL-encoded).
 */
public class BizParamParser {

    /**
     * Null when the URL lacks the parameter or its value is not a JSON object.
     */
    public static Map<String, String> parse(String url, String paramName) {
        try {
            String value = Uri.parse(url).getQueryParameter(paramName);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(value);
            Map<String, String> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text: a number 1 becomes "1", and a
                // nested object becomes its JSON text.
                params.put(key, json.optString(key));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
