/*
 * WebViewClient for the customer service and survey pages that builds on NativeWebViewClient and
 * forwards page start, finish and error events to a PageFinishedCallback. Start and finish also
 * tell the WebviewActivity states callback that navigation state changed; errors do not. Each
 * override runs the base handling first and then the callbacks, so the page sees the event only
 * after the base class has processed it.
 */
package cn.dallevan.ftimpl.operation;

import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;

/**
 * 客服与问卷页面的 WebViewClient：页面不在对话框中，加载事件转给页面回调，并在导航后刷新按钮状态
 */
public class CustomerServiceWebViewClient extends NativeWebViewClient {

    /**
     * 页面加载回调
     */
    public interface PageFinishedCallback {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    private final PageFinishedCallback pageCallback;
    private final WebviewActivity.WebviewStatesCallback statesCallback;

    public CustomerServiceWebViewClient(PageFinishedCallback pageCallback, long timeout, TargetActivity activity,
                                        CallBackClose callback, WebviewActivity.WebviewStatesCallback statesCallback) {
        // The host Activity is unwrapped from the TargetActivity and null is passed as the third
        // base argument. Both callbacks must be non-null, because every event dereferences them.
        super(timeout, activity.getActivity(), null, callback);
        this.pageCallback = pageCallback;
        this.statesCallback = statesCallback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageCallback.onPageStarted(view, url, favicon);
        statesCallback.onPageStatesChanged();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageCallback.onPageFinished(view, url);
        statesCallback.onPageStatesChanged();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageCallback.onReceivedError(view, errorCode, description, failingUrl);
    }
}
