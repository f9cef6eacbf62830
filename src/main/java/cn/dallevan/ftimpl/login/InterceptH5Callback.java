package cn.dallevan.ftimpl.login;

import cn.dallevan.base.task.Task;

/**
 * Both outcomes do nothing. After an H5 intercept page the login listener is not called through
 * this callback.
 */
class  InterceptH5Callback implements Task.Callback<Integer>{
    final  LoginVerifyTask outer;

    InterceptH5Callback(LoginVerifyTask o) {
        this.outer = o;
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
