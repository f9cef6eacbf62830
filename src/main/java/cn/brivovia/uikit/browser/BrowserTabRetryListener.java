/*
 * Retry listener for a tab's state container; each retry reloads the tab's web view in place.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.webview.state.StateContainer;

class BrowserTabRetryListener implements StateContainer.OnRetryListener {

    final BrowserTab tab;

    BrowserTabRetryListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onRetry() {
        tab.mWebView.reload();
    }
}
