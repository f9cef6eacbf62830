/*
 * Logs why the WebView of the post-login H5 page closed, with a separate statSucc key for a
 * timeout, an error and a close requested by the page. These are stats only; TokenCpCallback
 * reports the login success itself.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

class SuccessWebViewCloseCallback implements NativeWebViewClient.CallBackClose {
    final LoginHandler handler;

    SuccessWebViewCloseCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void timeout() {
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_TIMEOUT);
    }

    @Override
    public void error() {
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_ERROR);
    }


    @Override
    public void h5CloseSelf() {
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_H5_CALL);
    }
}
