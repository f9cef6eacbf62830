/*
 * Singleton that exposes the Environment built by FrameworkManager.init. getApplication returns
 * null until init has run, and afterwards the same object that the other accessors return.
 */
package com.selberix.framework.basic;

public class AppFramework {

    private static final AppFramework INSTANCE = new AppFramework();

    private AppFramework() {
    }

    public static AppFramework getInstance() {
        return INSTANCE;
    }

    /**
     * The Environment answers for the application: its context and current activity.
     */
    public Environment getApplication() {
        return FrameworkManager.getInstance().getEnvironment();
    }
}
