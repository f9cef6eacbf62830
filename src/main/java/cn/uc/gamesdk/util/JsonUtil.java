/*
 * Parses text into a JSONObject, returning null rather than throwing when the text is not a JSON
 * object.
 */
package cn.uc.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * null when the text is not a JSON object.
	 */
	public static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
