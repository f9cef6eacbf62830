/*
 * Shows a non-cancelable alert with the ticket's reject message, or a default text, and answers
 * the callback with onSuccess when OK is pressed and onFailed when showing throws; show and click
 * statistics are logged along the way.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.login.LoginTicket;

/**
 * 登录被拦截时的原生提示框，显示服务端下发的拦截信息，确认后回调成功
 */
public class LoginStatusCheckTask extends ActivityTask {

    private LoginTicket ticket;
    private Dialog dialog;

    public LoginStatusCheckTask(Activity activity, Task.Callback<Void> callback) {
        super(activity, callback);
    }

    /**
     * Must be called before the task executes; without a ticket the default text is shown.
     */
    public void setTicket(LoginTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    protected void executeWith(final Task.Callback callback) {
        try {
            String msg = ticket == null ? null : ticket.getRejectMsg();
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(StringUtil.isEmpty(msg) ? "游戏未开服." : msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_CONFIRM_CLICK);
                            // Dismisses the dialog before reporting success, through the same
                            // method used when the UI is ready.
                            onUiReady();
                            callback.onSuccess(null);
                        }
                    })
                    .create();
            dialog.show();
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_SHOW);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_SHOW);
            // The failure statistic and onFailed(null) replace the show statistic when building or
            // showing throws.
            callback.onFailed(null);
        }
    }

    @Override
    protected void onUiReady() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
