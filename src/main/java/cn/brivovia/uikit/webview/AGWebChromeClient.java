/*
 * Turns the web view's loading progress into a message for the load state machine whenever
 * reported progress reaches StateConstant.PROGRESS_MAX; lower values send nothing.
 */
package cn.brivovia.uikit.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

/**
 * Tells the load state machine when the page's progress reaches its end.
 */
public class AGWebChromeClient extends WebChromeClient {

    protected final WebLoadStateMachine stateMachine;

    public AGWebChromeClient(WebLoadStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Uses >= rather than ==, so a report above the maximum still counts, and every such
        // report sends the message again.
        if (newProgress >= StateConstant.PROGRESS_MAX) {
            stateMachine.sendMessage(StateConstant.ON_PROGRESS_COMPLETED);
        }
    }
}
