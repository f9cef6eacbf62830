/*
 * Builds a one-entry JSONObject, rethrowing any JSONException from put (for example a non-finite
 * number) as an unchecked RuntimeException.
 */
package cn.dallevan.channel.official.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    public static JSONObject createJSON(String key, Object obj) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, obj);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
