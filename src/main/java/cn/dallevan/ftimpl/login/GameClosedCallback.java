/*
 * Receives the outcome of LoginStatusCheckTask during a native login intercept. Both success and
 * failure go to failGameClosed. That method puts a not-open message under desc in the shared
 * params and passes them to next.onFailed, which ends the login as failed.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;

class GameClosedCallback implements Task.Callback<Void> {
    final LoginHandler handler;
    final SDKParams params;
    final Task.NoOpCallback<SDKParams> next;

    GameClosedCallback(LoginHandler handler, SDKParams params, Task.NoOpCallback<SDKParams> next) {
        this.handler = handler;
        this.params = params;
        this.next = next;
    }

    @Override
    public void onSuccess(Void result) {
        onVerifySuccess(result);
    }

    @Override
    public void onFailed(Void error) {
        onVerifyFailed(error);
    }

    private void failGameClosed() {
        params.put("desc", "游戏未开服.");
        next.onFailed(params);
    }

    public void onVerifyFailed(Void error) {
        failGameClosed();
    }

    public void onVerifySuccess(Void result) {
        failGameClosed();
    }
}
