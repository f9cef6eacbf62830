/*
 * Token callback for the post-login H5 page. onSuccess forwards to onTokenSuccess, which reports
 * the stored login params to the listener as success and then records the
 * LOGIN_SUCCESS_H5_CALL_TOKEN_CP stat. This is where a login with a success page completes.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.Task;

class TokenCpCallback implements Task.Callback<Integer> {
    final  LoginVerifyTask verifyTask;

    TokenCpCallback(LoginVerifyTask verifyTask) {
        this.verifyTask = verifyTask;
    }

    @Override
    public void onSuccess(Integer result) {
        onTokenSuccess(result);
    }

    @Override
    public void onFailed(Integer error) {
        onTokenFailed(error);
    }

    public void onTokenSuccess(Integer result) {
        verifyTask.handler.listener.onSuccess(verifyTask.params);
        LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
    }

    public void onTokenFailed(Integer error) {

    }
}
