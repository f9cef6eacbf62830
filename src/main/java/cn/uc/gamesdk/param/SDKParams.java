/*
 * String-keyed map of call parameters with a copy constructor and a typed lookup that has a
 * default.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;

/**
 * Named parameters of an SDK call. It is Serializable, so it travels in a Bundle as "sdkParams".
 */
public class SDKParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public SDKParams() {
	}

	/**
	 * A copy of the given params; null gives empty params.
	 */
	public SDKParams(SDKParams params) {
		if (params != null) {
			// The copy is shallow: the map is new, but its values are the same objects.
			putAll(params);
		}
	}

	/**
	 * The value under key, or def when the key is absent.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T def) {
		// A key mapped to null returns null, not def. A value of another type fails with
		// ClassCastException only where the caller assigns it.
		return containsKey(key) ? (T) get(key) : def;
	}
}
