// Stand-in for the WA SDK's per-tag config: no tag has an assigned body type, so items fill the
// default body.
package com.wa.base.wa.config;

public class ConfigLoader {
    private final String assignedType;

    private ConfigLoader(String assignedType) {
        this.assignedType = assignedType;
    }

    public static ConfigLoader getConfig(String key) {
        return new ConfigLoader(null);
    }

    public String getAssignedType() {
        return assignedType;
    }
}
