/*
 * Token callback given to the H5 dialog when a login is intercepted with an H5 page; onSuccess and
 * onFailed forward the integer result to onTokenSuccess and onTokenFailed.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.task.Task;

class  InterceptH5Callback implements Task.Callback<Integer>{
    final  LoginVerifyTask verifyTask;

    InterceptH5Callback(LoginVerifyTask verifyTask) {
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

    }

    public void onTokenFailed(Integer error) {

    }
}
