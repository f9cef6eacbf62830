/*
 * Chrome client that routes page prompt() calls into JsBridge, shows alerts as toasts and swallows
 * console messages. It is built on the view's shared load state machine.
 */
package cn.brivovia.uikit.webview.init;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.brivovia.uikit.toast.NGToast;
import cn.brivovia.uikit.webview.AGWebChromeClient;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

public class DefaultWebChromeClient extends AGWebChromeClient {


    public DefaultWebChromeClient(WebLoadStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt message is the native call, and its return is what prompt() yields to the
        // page; the view must be an IWebView or the cast throws.
        result.confirm(JsBridge.callNative((IWebView) view, message));
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        NGToast.show(message);
        result.confirm();
        return true;
    }

}
