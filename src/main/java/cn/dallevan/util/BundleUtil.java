/*
 * Converts between Map and Bundle by turning every value into its String.valueOf text, so types
 * are not kept. An Integer 5 goes in as "5" and comes back as "5". Null values stay null, and a
 * null input gives null.
 */
package cn.dallevan.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves event parameters between maps and Bundles. Values go into the Bundle as text.
 */
public class BundleUtil {

    /**
     * A null map gives null.
     */
    public static Bundle toBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    /**
     * A null Bundle gives null.
     */
    public static Map<String, String> toStringMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value == null ? null : String.valueOf(value));
        }
        return map;
    }
}
