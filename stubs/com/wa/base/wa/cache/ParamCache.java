// Stand-in for the WA SDK's parameter cache of one report.
package com.wa.base.wa.cache;

import java.util.HashMap;

public class ParamCache {
    private final HashMap<String, String> params = new HashMap<>();
    private final HashMap<String, Object> typedParams = new HashMap<>();
    private boolean cached;

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, Object> getTypedParams() {
        return typedParams;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }
}
