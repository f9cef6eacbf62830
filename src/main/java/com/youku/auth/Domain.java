/*
 * Each server constant reads its address from its system property whenever getUrl is called.
 */
package com.youku.auth;

/**
 * The passport servers. Each one takes its address (scheme, host and port) from a system property,
 * so the host app, or a test, points it at the server it uses.
 */
public enum Domain {
    DOMAIN_ONLINE("youku.auth.domain.online");

    private final String property;

    Domain(String property) {
        this.property = property;
    }

    public String getUrl() {
        // Null while the property is unset.
        return System.getProperty(property);
    }
}
