/*
 * Singleton whose getMessageBus returns the same Environment as FrameworkManager.getEnvironment,
 * which is null before FrameworkManager.init.
 */
package com.selberix.framework.basic;

public class FrameworkCore {

    private static final FrameworkCore INSTANCE = new FrameworkCore();

    private FrameworkCore() {
    }

    public static FrameworkCore getInstance() {
        return INSTANCE;
    }

    /**
     * The Environment carries the framework's messages.
     */
    public Environment getMessageBus() {
        return FrameworkManager.getInstance().getEnvironment();
    }
}
