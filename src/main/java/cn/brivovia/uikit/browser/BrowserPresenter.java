/*
 * Presenter holding one web view; start() loads that view's stored original URL, so each call
 * sends the view back to that page.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.uikit.webview.IWebView;

public class BrowserPresenter implements BasePresenter {

    IWebView webView;

    public BrowserPresenter(IWebView webView) {
        this.webView = webView;
    }

    @Override
    public void start() {
        webView.loadUrl(webView.getOriginalURL());
    }
}
