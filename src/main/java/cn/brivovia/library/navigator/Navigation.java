/*
 * Singleton facade that forwards two of the INavigator overloads to whatever navigator
 * NavigatorManager holds at call time. Replacing the navigator therefore takes effect on the next
 * call. With no navigator set, each call throws NullPointerException.
 */
package cn.brivovia.library.navigator;

import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转入口，转给 NavigatorManager 持有的跳转器
 */
public class Navigation {

    private static final Navigation INSTANCE = new Navigation();

    /**
     * Protected so the Navigator alias can subclass it.
     */
    protected Navigation() {
    }

    public static Navigation getInstance() {
        return INSTANCE;
    }

    public void toggle(String pageType, Bundle bundle) {
        NavigatorManager.getInstance().getNavigator().toggle(pageType, bundle);
    }

    public void toggle(Intent intent) {
        NavigatorManager.getInstance().getNavigator().toggle(intent);
    }
}
