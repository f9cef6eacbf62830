/*
 * Process-wide slot for the current INavigator; hasNavigator lets callers check it before
 * Navigation dereferences it.
 */
package cn.brivovia.library.navigator;

/**
 * 持有当前进程的跳转器
 */
public class NavigatorManager {

    private static final NavigatorManager INSTANCE = new NavigatorManager();

    /**
     * volatile, so a navigator set on one thread is seen by toggle calls on other threads.
     */
    private volatile INavigator navigator;

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNavigator() {
        return navigator != null;
    }

    public void setNavigator(INavigator navigator) {
        this.navigator = navigator;
    }

    public INavigator getNavigator() {
        return navigator;
    }
}
