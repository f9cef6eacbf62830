/*
 * Covers the app's routing. PageConverter maps a pageType string to a page class. The installed
 * navigator turns an http or https url that has a pageType into a MainActivity start whose extras
 * name the page class and carry the other query params. Navigation starts most intents from the
 * current activity but broadcasts ACTION_PULL_UP. UrlParser splits a url into page type, params
 * and target. Each test starts from a navigator that LaunchActivity has freshly installed and
 * leaves the singleton cleared.
 */
package com.alibaba.game.assistant.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.brivovia.library.navigator.Navigation;
import cn.brivovia.library.navigator.NavigatorManager;
import cn.brivovia.uikit.browser.BrowserFragment;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.splash.SplashFragment;
import com.selberix.framework.ui.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private LaunchActivity launch;

    @Before
    public void setUp() {
        // Cleared first so that LaunchActivity installs a new navigator instead of reusing one
        // from an earlier test.
        NavigatorManager.getInstance().setNavigator(null);
        // LaunchActivity installs the navigator and becomes the current activity.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        NavigatorManager.getInstance().setNavigator(null);
    }

    @Test
    public void pageTypesMapToTheirPages() {
        PageConverter converter = new PageConverter();
        assertEquals(SplashFragment.class, converter.convert("splash"));
        assertEquals(BrowserFragment.class, converter.convert("browser"));
        // HomeFragment is checked by class name only.
        assertEquals("com.alibaba.game.assistant.home.HomeFragment", ((Class<?>) converter.convert("home")).getName());
        // An unknown type gives null, not a default page.
        assertNull(converter.convert("unknown"));
    }

    @Test
    public void urlWithPageTypeOpensThePageInItsHostWithTheOtherParams() {
        // pageType=browser picks BrowserFragment and the host activity MainActivity; gameId=7 is
        // carried over as an argument.
        NavigatorManager.getInstance().getNavigator().toggle("https://127.0.0.1/page?pageType=browser&gameId=7");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BrowserFragment.class.getName(), started.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        Bundle args = started.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS);
        assertEquals("7", args.getString("gameId"));
        // pageType is used for routing and is not passed on to the page.
        assertNull(args.getString("pageType"));
    }

    @Test
    public void urlWithoutPageTypeOrNotHttpOpensNothing() {
        // Without a pageType the url is not routed.
        NavigatorManager.getInstance().getNavigator().toggle("https://127.0.0.1/page?gameId=7");
        // A scheme other than http or https is ignored even with a pageType.
        NavigatorManager.getInstance().getNavigator().toggle("ftp://127.0.0.1/page?pageType=browser");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void intentsStartFromTheCurrentActivityAndPullUpIsBroadcast() {
        Navigation.getInstance().toggle(new Intent(AGNavigator.ACTION_MAIN));
        // ACTION_MAIN is started from the launch activity, which is the current one.
        assertEquals(AGNavigator.ACTION_MAIN, shadowOf(launch).getNextStartedActivity().getAction());

        Navigation.getInstance().toggle(new Intent(AGNavigator.ACTION_PULL_UP));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, because others may already have been sent.
        assertEquals(AGNavigator.ACTION_PULL_UP, broadcasts.get(broadcasts.size() - 1).getAction());
        // The pull-up action is only broadcast; no activity is started for it.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void urlParserSplitsPageTypeParamsAndTarget() {
        // The target value holds its own "?" and "=", and the parser keeps everything after
        // "target=" intact. params keeps only "a", because pageType and target are taken out, so
        // the size is 1.
        UrlParser parser = new UrlParser("http://127.0.0.1/p?pageType=browser&a=1&target=http://127.0.0.1/t?b=2");
        assertEquals("browser", parser.getPageType());
        assertEquals("1", parser.getParams().get("a"));
        assertEquals(1, parser.getParams().size());
        assertEquals("http://127.0.0.1/t?b=2", parser.getTarget());
    }
}
