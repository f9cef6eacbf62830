/*
 * Empty option set. The package-private constructor means code outside the package gets one only
 * through Builder.build.
 */
package com.selberix.framework.basic;

/**
 * Framework options; the framework has none to set yet.
 */
public class FrameworkConfig {

    FrameworkConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public FrameworkConfig build() {
            return new FrameworkConfig();
        }
    }
}
