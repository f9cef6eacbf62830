/*
 * Another singleton path to FrameworkManager's Environment. getEnvironment returns null until init
 * runs.
 */
package com.selberix.framework.basic;

public class FrameworkFacade {

    private static final FrameworkFacade INSTANCE = new FrameworkFacade();

    private FrameworkFacade() {
    }

    public static FrameworkFacade getInstance() {
        return INSTANCE;
    }

    public Environment getEnvironment() {
        return FrameworkManager.getInstance().getEnvironment();
    }
}
