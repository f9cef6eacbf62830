/*
 * Drives BrowserFragment inside a FragmentActivity. Tabs described by TabParam entries in the
 * arguments become BrowserTabs, whose web views load each URL with the shared "params" string
 * appended as a query. The tests read what each tab's AGWebView loaded through its Robolectric
 * shadow and switch tabs through the pager. They also select and close the only tab, and check
 * that back first steps through the web history.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.uikit.webview.AGWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and resumes an activity and adds the fragment under the content view with commitNow,
     * so the fragment is attached at once. It then idles the main looper so posted work has run
     * before the test reads anything.
     */
    private static BrowserFragment open(Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String loadedUrl(BrowserTab tab) {
        // The cast through WebView picks the WebView overload of shadowOf; getLastLoadedUrl gives
        // the URL last passed to loadUrl.
        return shadowOf((WebView) (AGWebView) tab.getCoreView()).getLastLoadedUrl();
    }

    @Test
    public void tabsOpenTheirPagesWithTheParamsAndFollowThePager() {
        ArrayList<TabParam> tabs = new ArrayList<>();
        tabs.add(new TabParam("资讯", "http://h5.test/news"));
        tabs.add(new TabParam("礼包", "http://h5.test/gift"));
        Bundle args = new Bundle();
        args.putParcelableArrayList(TabParamList.TAB_PARAM_KEY, tabs);
        args.putString("params", "from=push");
        BrowserFragment fragment = open(args);

        BrowserTab first = fragment.currentSelected();
        // The params are joined with "?" because this URL has no query.
        assertEquals("http://h5.test/news?from=push", loadedUrl(first));
        assertEquals("资讯", first.getTitle());

        // Moving the pager selects the second tab, and idling lets that tab load its page before
        // it is read.
        fragment.mBrowserTabContainer.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://h5.test/gift?from=push", loadedUrl(fragment.currentSelected()));
    }

    @Test
    public void paramsFollowAQueryTheUrlAlreadyHas() {
        ArrayList<TabParam> tabs = new ArrayList<>();
        tabs.add(new TabParam("活动", "http://h5.test/event?id=7"));
        Bundle args = new Bundle();
        args.putParcelableArrayList(TabParamList.TAB_PARAM_KEY, tabs);
        args.putString("params", "from=push");
        // When the URL already has a query, the params are joined with "&" instead.
        assertEquals("http://h5.test/event?id=7&from=push", loadedUrl(open(args).currentSelected()));
    }

    @Test
    public void shownFragmentIsActiveAndItsLastTabCanBeSelectedAndClosed() {
        ArrayList<TabParam> tabs = new ArrayList<>();
        tabs.add(new TabParam("首页", "http://h5.test/home"));
        Bundle args = new Bundle();
        args.putParcelableArrayList(TabParamList.TAB_PARAM_KEY, tabs);
        BrowserFragment fragment = open(args);
        // Once shown in a resumed activity, the fragment counts as active.
        assertTrue(fragment.isActive());

        // the presenter's selection listener starts the tab's presenter; a browser tab has none
        fragment.getPresenter().start();
        fragment.selectTabView(0);
        // Closing index 0 removes the only tab, so nothing is selected afterwards.
        fragment.closeTabView(0);
        assertNull(fragment.currentSelected());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        ArrayList<TabParam> tabs = new ArrayList<>();
        tabs.add(new TabParam("首页", "http://h5.test/home"));
        Bundle args = new Bundle();
        args.putParcelableArrayList(TabParamList.TAB_PARAM_KEY, tabs);
        BrowserFragment fragment = open(args);
        AGWebView webView = (AGWebView) fragment.currentSelected().getCoreView();

        // With history to go back to, back is consumed by the web view: onBackPressed returns true
        // and goBack is called once.
        shadowOf((WebView) webView).setCanGoBack(true);
        assertTrue(fragment.onBackPressed());
        assertEquals(1, shadowOf((WebView) webView).getGoBackInvocations());

        shadowOf((WebView) webView).setCanGoBack(false);
        // Without history, the fragment leaves back unhandled and returns false.
        assertFalse(fragment.onBackPressed());
    }
}
