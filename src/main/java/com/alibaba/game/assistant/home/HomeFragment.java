/*
 * Shows the app's home page as a single browser tab and opens push-message targets on top of it.
 * Before the superclass sets up, afterCreated writes a one-tab "tabParam" list into the fragment
 * arguments. The tab points at the home URL with prepack parameters appended. After setup, a
 * keyboard detector is attached to mRootView. Its KeyboardEventListener calls hideBottomUIMenu
 * whenever the keyboard closes. Push targets arrive in two ways: in the fragment arguments when
 * the view is created, or through a "show_push_message_detail" notification. Both paths are passed
 * to NotificationHelper.openTargetLocation.
 */
package com.alibaba.game.assistant.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import cn.brivovia.uikit.browser.BrowserFragment;
import cn.brivovia.uikit.browser.BrowserTab;
import cn.brivovia.uikit.browser.TabParam;
import cn.brivovia.uikit.webview.KeyboardStatusDetector;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.navigator.notification.NotificationHelper;
import com.alibaba.game.assistant.prepack.PrePackDataManager;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterNotifications;

import java.util.ArrayList;

@RegisterNotifications("show_push_message_detail")
public class HomeFragment extends BrowserFragment {

    private KeyboardStatusDetector mKeyboardStatusDetector;

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // The tab list must be in the arguments before super.afterCreated runs, so this call has
        // to stay ahead of it.
        initParams();
        super.afterCreated(savedInstanceState);
        // The detector attaches to mRootView, so this runs after the superclass call rather than
        // before it.
        initKeyBoardEvent();
    }

    private void initParams() {
        ArrayList<TabParam> params = new ArrayList<TabParam>();
        // Builds exactly one tab titled "Home" and overwrites any "tabParam" list already in the
        // arguments.
        params.add(new TabParam("Home", PrePackDataManager.getInstance().appendParams(AppInfo.getHomeUrl(getContext()))));
        getBundleArguments().putParcelableArrayList("tabParam", params);
    }

    private void initKeyBoardEvent() {
        mKeyboardStatusDetector = new KeyboardStatusDetector();
        mKeyboardStatusDetector.attach(mRootView);
        mKeyboardStatusDetector.setKeyboardVisibilityListener(new KeyboardEventListener(this));
    }

    /**
     * Does nothing when there is no activity or the activity is finishing. Any Throwable is
     * swallowed, so a failure leaves the system bars as they were.
     */
    protected void hideBottomUIMenu() {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // 隐藏虚拟按键，并且全屏
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    View v = activity.getWindow().getDecorView();
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    View decorView = activity.getWindow().getDecorView();
                    // From KitKat on, the immersive flag keeps the navigation bar hidden after
                    // user interaction. The layout flags keep content sized as if the bars were
                    // absent. The else-if test is always true once reached.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE;
                    decorView.setSystemUiVisibility(uiOptions);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrowserTab tab = currentSelected();
        // The screen orientation is reapplied only while the current tab has no back history, that
        // is, while it shows its first page.
        if (tab != null && !tab.canGoBack()) {
            getActivity().setRequestedOrientation(AppInfo.getScreenOrientation());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // openTargetLocation removes the target key from this bundle after use, so recreating the
        // view does not open the same push page again.
        NotificationHelper.openTargetLocation(getBundleArguments());
    }

    @Override
    public void onNotify(Notification notification) {
        super.onNotify(notification);
        if ("show_push_message_detail".equals(notification.name)) {
            NotificationHelper.openTargetLocation(notification.bundleData);
        }
    }
}
