/*
 * Logs why the WebView of an intercepted login closed: a timeout, an error or the page closing
 * itself. Each cause is recorded with statSucc, and its own stat key is what tells the causes
 * apart.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

class InterceptWebViewCloseCallback implements NativeWebViewClient.CallBackClose {
    final LoginHandler handler;

    InterceptWebViewCloseCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void timeout() {
        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_TIMEOUT);
    }

    @Override
    public void error() {
        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_ERROR);
    }

    @Override
    public void h5CloseSelf() {
        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_H5_SELF);
    }
}
