/*
 * Final failure step for an intercepted or unparseable login. It calls showProgress on the verify
 * task's dialog, adds the response's composed message under "reason", and reports the params to
 * the handler's listener as a failure.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.login.model.LoginResponse;

class InterceptFailTask extends Task.NoOpCallback<SDKParams> {
    final LoginVerifyTask verifyTask;
    final LoginResponse response;

    InterceptFailTask(LoginVerifyTask verifyTask, LoginResponse response) {
        this.verifyTask = verifyTask;
        this.response = response;
    }

    @Override
    public void onFailed(SDKParams error) {
        failWithReason(error);
    }

    /**
     * error must be non-null, since the reason is put into it directly.
     */
    public void failWithReason(SDKParams error) {
        verifyTask.loadingDialog.showProgress();
        error.put("reason", response.composeMsg());
        verifyTask.handler.listener.onFailed(error);
    }

}
