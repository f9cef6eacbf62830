/*
 * ViewPager that holds browser tabs and blocks tab swiping while the current web view's scale is
 * above a threshold. Before each intercept decision it checks the web view registered through
 * setCurrentWebView and sets the disallow-intercept request to match.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;

public class BrowserTabContainer extends ViewPager {

    private IWebView mWebView;

    public BrowserTabContainer(Context context) {
        super(context);
    }

    public BrowserTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: a scale of 0.5 gives 50 > 34, so interception is disallowed for this pager and
        // its ancestors. With no web view set, or one that is not an AGWebView, interception is
        // allowed again.
        if (mWebView instanceof AGWebView && ((AGWebView) mWebView).getScale() * 100 > 34) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setCurrentWebView(IWebView webView) {
        mWebView = webView;
    }
}
