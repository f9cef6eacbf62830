/*
 * Singleton accessor that returns the Environment FrameworkManager.init created, or null before
 * init has run.
 */
package com.selberix.framework.basic;

public class EnvironmentProvider {

    private static final EnvironmentProvider INSTANCE = new EnvironmentProvider();

    private EnvironmentProvider() {
    }

    public static EnvironmentProvider getInstance() {
        return INSTANCE;
    }

    public Environment getEnvironment() {
        return FrameworkManager.getInstance().getEnvironment();
    }
}
