/*
 * Records the outcome of the H5 dialog shown for an intercepted login under the
 * LOGIN_INTERCEPT_H5_NORMAL stat, as success, failure or an error marker.
 * LoginHandler.showH5Dialog also calls error when the dialog cannot be created or run.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;

class InterceptH5DialogCallback implements H5AfterLoginDialogTask.DialogCallback {
    final LoginHandler handler;

    InterceptH5DialogCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
    }

    @Override
    public void failed() {
        LogHelper.statFail(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
    }

    @Override
    public void error() {
        LogHelper.stat(BizStat.LOGIN_INTERCEPT_H5_NORMAL).markError().commit();
    }

    @Override
    public void backspace() {
    }
}
