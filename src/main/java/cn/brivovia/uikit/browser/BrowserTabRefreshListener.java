/*
 * Swipe-to-refresh listener that reloads the owning tab's web view, and does nothing while that
 * tab has no web view.
 */
package cn.brivovia.uikit.browser;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 刷新事件的监听
 *
 */
class BrowserTabRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final BrowserTab tab;

    BrowserTabRefreshListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onRefresh() {
        if (tab.mWebView != null) {
            tab.mWebView.reload();
        }
    }
}
