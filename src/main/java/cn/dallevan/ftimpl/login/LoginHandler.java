/*
 * Drives the account login. startLogin shows a progress dialog and sends an account.login request
 * whose result goes to LoginVerifyTask. That task calls back into verifyLoginTicket for native
 * intercepts and into showH5Dialog for H5 pages. The four callback fields are single instances
 * shared by every login on this handler.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.progress.ProgressDialogTask;
import cn.dallevan.ftimpl.login.model.LoginResponse;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;
import cn.dallevan.ftimpl.login.checkstatus.LoginStatusCheckTask;

public class LoginHandler extends BizHandler {
    /**
     * Key under which LoginVerifyTask stores the parsed LoginTicket in the params reported to the
     * listener.
     */
    public static final String TICKET_KEY = "LoginHandler_LoginTicket";
    final String TAG = this.getClass().getSimpleName();
    NativeWebViewClient.CallBackClose interceptWebViewCallback = new InterceptWebViewCloseCallback(this);
    NativeWebViewClient.CallBackClose successWebViewCallback = new SuccessWebViewCloseCallback(this);
    H5AfterLoginDialogTask.DialogCallback interceptDialogCallback = new InterceptH5DialogCallback(this);
    H5AfterLoginDialogTask.DialogCallback successDialogCallback = new SuccessH5DialogCallback(this);

    public LoginHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    @Override
    public void start(Activity activity, SDKParams params) {
        throw new RuntimeException("未实现");
    }

    public void startLogin(Activity activity, SDKParams params) {
        // LoginVerifyTask fills and reports this copy; the request itself is sent with the
        // caller's original params.
        final SDKParams loginParams = new SDKParams(params);

        // 弹出对话框
        ProgressDialogTask loginDialog = new ProgressDialogTask(activity);
        loginDialog.setTitle("");
        loginDialog.setMessageRes(RHelper.getString("flysdk_check_login_msg"));
        // LoginVerifyTask receives this dialog and calls showProgress on it in every result path.
        loginDialog.run();

        // 登录请求
        RemoteTask<LoginResponse> loginTask = new RemoteTask<LoginResponse>(
                "account.login", LoginResponse.class, new LoginVerifyTask(this, loginParams, loginDialog, activity));
        loginTask.setParams(params);
        loginTask.run();
    }

    /**
     * Runs a status check on the ticket; GameClosedCallback turns either outcome into a failure
     * through failCallback.
     */
    final void verifyLoginTicket(Activity activity, LoginTicket loginTicket, SDKParams params, final Task.NoOpCallback<SDKParams> failCallback) {
        LoginStatusCheckTask check = new LoginStatusCheckTask(activity, new GameClosedCallback(this, params, failCallback));
        check.setTicket(loginTicket);
        check.run();
    }

    final void showH5Dialog(int h5Type, String h5Url, Activity activity, Task.Callback<Integer> tokenCallback, NativeWebViewClient.CallBackClose webviewCallback, H5AfterLoginDialogTask.DialogCallback dialogCallback) {
        // Example: an h5Type of 2 (REJECT_TYPE_H5_SHOW) shows the page without a loading
        // indicator. Any other value, such as a success page's pageClose of 1, shows it with one.
        boolean showLoading = !(LoginTicket.REJECT_TYPE_H5_SHOW == h5Type);
        try {
            H5AfterLoginDialogTask dialog = new H5AfterLoginDialogTask(showLoading, h5Url, activity, tokenCallback, webviewCallback, dialogCallback);
            if (!dialog.isShowing()) {
                dialog.run();
            }
        } catch (Exception e) {
            // Errors from creating or running the dialog are reported to dialogCallback.error
            // instead of being thrown.
            e.printStackTrace();
            dialogCallback.error();
        }
    }
}
