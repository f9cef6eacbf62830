/*
 * Relays page start, finish and error to the shared state machine as ON_PAGE_STARTED,
 * ON_PAGE_FINISH and ON_RECV_ERROR, each after the default WebViewClient handling. A navigation
 * whose URL begins with one of the listed schemes becomes an ACTION_VIEW intent and is never
 * loaded in the view.
 */
package cn.brivovia.uikit.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivovia.uikit.webview.scheme.SchemeConstant;
import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

/**
 * Feeds page start, finish and error to the load state machine; device schemes (tel:, mailto:...)
 * go to the apps that handle them.
 */
public class AGWebViewClient extends WebViewClient {

    /**
     * Checked as URL prefixes in this order; the first match ends the loop.
     */
    private static final String[] OUTSIDE_SCHEMES = {SchemeConstant.GEO, SchemeConstant.TEL, SchemeConstant.SMS,
            SchemeConstant.MMS, SchemeConstant.SMS_TO, SchemeConstant.MMS_TO, SchemeConstant.MAIL_TO};

    protected final WebLoadStateMachine stateMachine;

    public AGWebViewClient(WebLoadStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        stateMachine.sendMessage(StateConstant.ON_PAGE_STARTED);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        stateMachine.sendMessage(StateConstant.ON_PAGE_FINISH);
    }

    /**
     * Called for the main frame only (on API 23+ through the default onReceivedError of a request).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        stateMachine.sendMessage(StateConstant.ON_RECV_ERROR);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (String scheme : OUTSIDE_SCHEMES) {
            if (url != null && url.startsWith(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The view's context may not be an activity, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // no app handles this scheme
                }
                // Returns true even when no app took the URL, so the web view never tries to load
                // a device scheme itself.
                return true;
            }
        }
        // false lets the web view load the URL itself; a null url always ends here.
        return false;
    }
}
