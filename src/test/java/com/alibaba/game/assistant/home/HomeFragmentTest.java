/*
 * Builds MainActivity, idles the main looper and reaches the AGWebView inside the current
 * fragment's selected tab, which is the page every check reads. The keyboard check first registers
 * a "keyboardEvent" with callback id "5" through a bridge prompt. It then makes the root taller
 * than the fragment's view and fires a global layout, and expects the page to receive the "open"
 * event. Finally a new intent with a target location replaces the home fragment with a
 * BrowserFragment that loads that target.
 */
package com.alibaba.game.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.brivovia.library.navigator.NavigatorManager;
import cn.brivovia.uikit.browser.BrowserFragment;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.bridge.JsBridgeTest;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.AGNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen: MainActivity shows HomeFragment on the home url, tells the page about the
 * keyboard, and opens a push target handed to it by a new intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * NavigatorManager is a process-wide singleton, so it is cleared both before and after the
     * test to stop a navigator leaking between tests.
     */
    @Before
    @After
    public void clearNavigator() {
        NavigatorManager.getInstance().setNavigator(null);
    }

    private static AGWebView webView(BrowserFragment fragment) {
        // Reads the core view of the fragment's currently selected tab, so it follows whichever
        // tab is showing.
        return (AGWebView) fragment.currentSelected().getCoreView();
    }

    @Test
    public void homeShowsTheHomeUrlTellsThePageOfTheKeyboardAndOpensAPushTarget() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        AGWebView page = webView(home);
        // Only the prefix is compared, so anything appended after the home url still passes.
        assertTrue(shadowOf((WebView) page).getLastLoadedUrl().startsWith(activity.getString(R.string.home_url)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // the keyboard covers the lower half of the window
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"keyboardEvent\",\"id\":\"5\"}");
        View root = home.getView().getRootView();
        // Laying the root out at twice its height while the fragment's view keeps its size leaves
        // half the window uncovered, which is what reads as an open keyboard.
        root.layout(0, 0, root.getWidth(), root.getHeight() * 2);
        // Fires the fragment's global-layout listeners directly, without waiting for a real layout
        // pass.
        home.getView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The script carries the event name, the JSON status and the callback id '5' taken from
        // the registration above.
        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('keyboardEvent', '{\"status\":\"open\"}', '5');",
                shadowOf((WebView) page).getLastLoadedUrl());

        // The extra key must be spelt exactly as the app reads it, "targert" included.
        Intent push = new Intent(AGNavigator.ACTION_MAIN).putExtra("notifications_targert_location", "http://127.0.0.1/news/42");
        controller.newIntent(push);
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = (BrowserFragment) activity.getCurrentFragment();
        assertEquals("http://127.0.0.1/news/42", shadowOf((WebView) webView(browser)).getLastLoadedUrl());
    }
}
