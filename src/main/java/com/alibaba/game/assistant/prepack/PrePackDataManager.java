package com.alibaba.game.assistant.prepack;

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
     * A copy of the parameters kept for url; empty when there are none.
     */
    public synchronized Map<String, String> get(String url) {
        Map<String, String> current = params.get(url);
        return current != null ? new LinkedHashMap<String, String>(current) : new LinkedHashMap<String, String>();
    }
}
