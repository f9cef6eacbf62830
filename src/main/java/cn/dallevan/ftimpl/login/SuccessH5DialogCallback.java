/*
 * Records how the H5 page shown after a successful login fared under
 * LOGIN_SUCCESS_H5_SHOW_SUCCESS, as success, failure or an error marker. A close by the back key
 * is counted under its own stat. showH5Dialog also calls error when the dialog fails to open.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;

class SuccessH5DialogCallback implements H5AfterLoginDialogTask.DialogCallback {
    final LoginHandler handler;

    SuccessH5DialogCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void success() {
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
    }

    @Override
    public void failed() {
        LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
    }

    @Override
    public void error() {
        LogHelper.stat(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS).markError().commit();
    }

    @Override
    public void backspace() {
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_BACKSPACE);
    }
}
