/*
 * Keeps, per page address, a set of query parameters and adds them to that address on request. put
 * and remove use the exact key they are given, while appendParams looks the set up under
 * UrlUtil.buildUrl(url, true), so values must be stored under that same form to be found. All
 * three methods lock the one shared instance, so edits and lookups from different threads do not
 * interleave.
 */
package com.alibaba.game.assistant.prepack;

import android.net.Uri;

import cn.brivovia.library.util.UrlUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 预打包参数: 按页面地址保存要附加到该地址上的查询参数
 */
public class PrePackDataManager {

    private static final PrePackDataManager INSTANCE = new PrePackDataManager();

    /**
     * url (as UrlUtil.buildUrl gives it) -> query parameters
     */
    private final Map<String, Map<String, String>> params = new HashMap<String, Map<String, String>>();

    private PrePackDataManager() {
    }

    public static PrePackDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String url, Map<String, String> values) {
        Map<String, String> current = params.get(url);
        if (current == null) {
            current = new LinkedHashMap<String, String>();
            params.put(url, current);
        }
        // A LinkedHashMap keeps first-insertion order, and putting an existing key replaces its
        // value but keeps its position, so {a=1,b=2} followed by {a=3} appends as a=3&b=2.
        current.putAll(values);
    }

    public synchronized void remove(String url, List<String> keys) {
        Map<String, String> current = params.get(url);
        if (current != null) {
            for (String key : keys) {
                current.remove(key);
            }
        }
    }

    /**
     * url with the parameters kept for it added to its query.
     */
    public synchronized String appendParams(String url) {
        Map<String, String> current = params.get(UrlUtil.buildUrl(url, true));
        // A set emptied by remove stays in the map and is treated like a missing one, so the url
        // comes back unchanged.
        if (current == null || current.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : current.entrySet()) {
            // appendQueryParameter encodes the pair and adds it after any query already on the
            // url, so "p?c=3" with {a=1} becomes "p?c=3&a=1".
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
