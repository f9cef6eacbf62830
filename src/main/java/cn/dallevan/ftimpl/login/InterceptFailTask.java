package cn.dallevan.ftimpl.login;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.login.model.LoginResponse;

class InterceptFailTask extends Task.NoOpCallback<SDKParams> {
    final LoginVerifyTask outer;
    final LoginResponse ticket;

    InterceptFailTask(LoginVerifyTask o, LoginResponse resp) {
        this.outer = o;
        this.ticket = resp;
    }

    @Override
    public void onFailed(SDKParams error) {
        failWithReason(error);
    }

    /**
     * Adds "reason" from the response to the given params, then reports failure. error must be
     * non-null.
     */
    public void failWithReason(SDKParams error) {
        outer.loadingDialog.showProgress();
        error.put("reason", ticket.composeMsg());
        outer.handler.listener.onFailed(error);
    }

}
