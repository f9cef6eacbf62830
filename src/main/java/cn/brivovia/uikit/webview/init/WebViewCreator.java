/*
 * Process-wide singleton that prepares an AGWebView for use. setupView applies the WebSettings
 * below, then installs a view client and a DefaultWebChromeClient. Both clients take the view's
 * own state machine, so page callbacks drive that machine. Building the singleton runs
 * GameAssistantBridge.init once, on the first getInstance call.
 */
package cn.brivovia.uikit.webview.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import cn.brivovia.uikit.browser.GameAssistantBridge;
import cn.brivovia.uikit.useragent.UserAgentProvider;
import cn.brivovia.uikit.webview.AGWebChromeClient;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.AGWebViewClient;
import cn.brivovia.uikit.webview.bridge.JSInterface;

public class WebViewCreator {

    private static final String TAG = "WebViewCreator";
    Context context;
    UserAgentProvider userAgentHelper;

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and only once, on first access from
     * getInstance, without explicit locking.
     */
    private static class SingletonHolder {
        private static final WebViewCreator INSTANCE = new WebViewCreator();
    }

    public static WebViewCreator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WebViewCreator() {
        GameAssistantBridge.init();
    }

    public void setupView(AGWebView view) {
        applySettings(view);
        // Settings come first, so the clients are installed on an already configured view.
        view.setWebViewClient(createWebViewClient(view));
        view.setWebChromeClient(createChromeClient(view));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings(AGWebView view) {
        WebSettings settings = view.getSettings();
        view.setFocusableInTouchMode(true);
        view.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // JSInterface is exposed to page scripts as window.JSBridge, the object
            // JsEventCenter's event scripts test for; below API 17 it is not added here at all.
            view.addJavascriptInterface(new JSInterface(view), "JSBridge");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AGWebView.setWebContentsDebuggingEnabled(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(true);
        }
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        // Every load goes to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDomStorageEnabled(true);
        settings.setDefaultFixedFontSize(16);
        settings.setDefaultFontSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an https page will not load http subresources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);
        // Database and app cache files live under the app cache dir, in webViewCache/database and
        // webViewCache/appCache.
        settings.setDatabasePath(view.getContext().getCacheDir().getAbsolutePath() + "/webViewCache/" + "database");
        settings.setAppCachePath(view.getContext().getCacheDir().getAbsolutePath() + "/webViewCache/" + "appCache");
        settings.setAppCacheMaxSize(1024L);
        settings.setCursiveFontFamily("monospace");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(true);
        }
        settings.setLightTouchEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setUserAgentString(getUserAgent());
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setNeedInitialFocus(true);
        // With multiple windows off, window.open from script loads in this same view instead of
        // requesting a new window.
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        // Text never renders below 8, against the default of 16 set above.
        settings.setMinimumLogicalFontSize(8);
        settings.setMinimumFontSize(8);
        settings.setLoadsImagesAutomatically(true);
    }

    private String getUserAgent() {
        return UserAgentProvider.getDefaultUserAgent();
    }

    private AGWebViewClient createWebViewClient(AGWebView view) {
        // Both clients share the view's state machine, so load callbacks and chrome callbacks feed
        // one machine.
        return new AGWebViewClient(view.getStateMachine());
    }

    private AGWebChromeClient createChromeClient(AGWebView view) {
        return new DefaultWebChromeClient(view.getStateMachine());
    }
}
