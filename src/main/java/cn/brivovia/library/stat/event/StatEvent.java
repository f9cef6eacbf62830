/*
 * A mutable event built fluently: create names the action and each put adds a string parameter. A
 * LinkedHashMap keeps the parameters in insertion order.
 */
package cn.brivovia.library.stat.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条统计事件：动作名加若干参数
 */
public class StatEvent {

    final String action;
    final Map<String, String> params = new LinkedHashMap<String, String>();

    private StatEvent(String action) {
        this.action = action;
    }

    public static StatEvent create(String action) {
        return new StatEvent(action);
    }

    /**
     * Putting an existing key replaces its value but keeps the key's original position.
     */
    public StatEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("action=").append(action);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Parameters are joined with backticks, e.g. action=share`a=1`b=2, and a null value
            // prints as "null".
            sb.append('`').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
