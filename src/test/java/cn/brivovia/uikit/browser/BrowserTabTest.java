/*
 * Follows one BrowserTab built by BrowserTabFactory through its view states. It starts in LOADING
 * with a progress bar added to it and moves to CONTENT when the web view reports a finished page.
 * It shows ERROR on a load error, on a sent timeout, or when a load runs too long. Tapping the
 * error view reloads the page and returns the tab to LOADING. Web view callbacks are invoked
 * directly on the clients the shadow captured, and the main looper is idled after each step so
 * queued state changes take effect before they are checked.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.uikit.webview.AGWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {

    /**
     * State indexes as BrowserTab reports them from getViewState and accepts in getView.
     */
    private static final int CONTENT = 0, ERROR = 1, LOADING = 3;

    private BrowserTab tab;
    private AGWebView webView;

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
        Bundle args = new TabParam("礼包", "http://h5.test/gift").toBundle();
        // "debug" is a parameter with no value, and it must still reach the loaded URL.
        args.putString("params", "from=home&debug");
        tab = new BrowserTabFactory().createBrowserTab(RuntimeEnvironment.getApplication(), 0, args);
        webView = (AGWebView) tab.getCoreView();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the web view reports for a page that loads. */
    private void pageLoaded() {
        // Calls the clients in the order a real load reports them: page started, progress 100,
        // page finished. It then idles so the tab's state updates run.
        shadow().getWebViewClient().onPageStarted(webView, webView.getOriginalURL(), null);
        shadow().getWebChromeClient().onProgressChanged(webView, 100);
        shadow().getWebViewClient().onPageFinished(webView, webView.getOriginalURL());
        idle();
    }

    private ShadowWebView shadow() {
        return shadowOf((WebView) webView);
    }

    @Test
    public void pageLoadGoesFromLoadingToContent() {
        assertTrue(shadow().getLastLoadedUrl().startsWith("http://h5.test/gift?"));
        assertTrue(shadow().getLastLoadedUrl().contains("debug"));
        assertEquals(LOADING, tab.getViewState());
        assertEquals(View.VISIBLE, tab.getView(LOADING).getVisibility());
        // The progress bar is a direct child of the tab itself.
        assertEquals(tab, tab.mProgressBar.getParent());

        pageLoaded();
        assertEquals(CONTENT, tab.getViewState());
        assertEquals(View.GONE, tab.getView(LOADING).getVisibility());
        assertEquals("礼包", tab.getTitle());
    }

    @Test
    public void errorShowsErrorViewAndTapRetries() {
        // A received error for the page's URL switches the tab to ERROR once the looper is idled.
        shadow().getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://h5.test/gift");
        idle();
        assertEquals(ERROR, tab.getViewState());

        View errorView = tab.getView(ERROR);
        assertNotNull(errorView);
        // Tapping the error view reloads the web view once and puts the tab back into LOADING.
        errorView.performClick();
        idle();
        assertEquals(1, shadow().getReloadInvocations());
        assertEquals(LOADING, tab.getViewState());

        pageLoaded();
        assertEquals(CONTENT, tab.getViewState());
    }

    @Test
    public void sentTimeoutShowsError() {
        // A timeout message sent by hand has the same effect as a load that timed out.
        tab.getStateMachine().sendTimeoutMessage();
        idle();
        assertEquals(ERROR, tab.getViewState());
    }

    @Test
    public void loadTakingLongerThan15SecondsShowsError() {
        // The load timer runs from setUp: the tab is still loading after 13 seconds and shows
        // ERROR after 16, so the limit lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(LOADING, tab.getViewState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ERROR, tab.getViewState());
    }
}
