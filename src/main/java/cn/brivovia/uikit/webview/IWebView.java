/*
 * getContext, getWidth, getHeight, canGoBack and goBack have the same signatures as WebView's own
 * methods, so AGWebView gets them by inheritance and implements the rest itself.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;

import cn.brivovia.uikit.webview.event.IEventCenter;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

/**
 * A web page view as the bridge, the tabs and the load state machine see it.
 */
public interface IWebView {

    Context getContext();

    int getWidth();

    int getHeight();

    IEventCenter getEventCenter();

    WebLoadStateMachine getStateMachine();

    String getTitle();

    void setTitle(String title);

    void setOriginalURL(String url);

    String getOriginalURL();

    void scrollToTop();

    void loadUrl(String url);

    void reload();

    /**
     * Runs a script in the page, on the main thread.
     */
    void callJS(String script);

    boolean canGoBack();

    void goBack();

    /**
     * In AGWebView this destroys the view, so nothing may be called on it afterwards.
     */
    void finish();
}
