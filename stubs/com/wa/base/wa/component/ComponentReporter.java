// Stand-in for the WA SDK's per-component counters.
package com.wa.base.wa.component;

import java.util.HashMap;
import java.util.Map;

public class ComponentReporter {
    private static final ComponentReporter INSTANCE = new ComponentReporter();
    private final Map<String, Long> counts = new HashMap<>();

    public static ComponentReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void addCount(String key, long count, Object extra) {
        Long old = counts.get(key);
        counts.put(key, old == null ? count : old + count);
    }
}
