/*
 * Handles the account.login response. On success it stores the ticket data and updates
 * XDataManager. It then either reports success at once, or first shows the success H5 page and
 * leaves success to TokenCpCallback. On failure, state code 4001100 marks an intercept, routed by
 * reject type to a native status check or an H5 page. Every other failure, and an intercept of
 * unknown type, ends in InterceptFailTask.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.init.progress.ProgressDialogTask;
import cn.dallevan.ftimpl.login.model.LoginResponse;
import cn.dallevan.xdata.XDataManager;

class LoginVerifyTask extends Task.NoOpCallback<LoginResponse> {
    final Activity activity;
    final LoginHandler handler;
    final ProgressDialogTask loadingDialog;
    final SDKParams params;

    LoginVerifyTask(LoginHandler handler, SDKParams loginParams, ProgressDialogTask loginDialog, Activity activity) {
        this.handler = handler;
        this.params = loginParams;
        this.loadingDialog = loginDialog;
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse resp) {
        onTicketVerified(resp);
    }

    @Override
    public void onFailed(LoginResponse resp) {
        onTicketFailed(resp);
    }

    public void onTicketVerified(LoginResponse resp) {
        LogHelper.d(handler.TAG, "服务端校验成功");
        LoginTicket loginTicket = resp.getTicket();
        // Without a ticket the login fails, as an intercepted login without a ticket does.
        if (loginTicket == null) {
            LogHelper.i(handler.TAG, "登录解析失败");
            params.put("desc", "登录解析失败");
            new InterceptFailTask(this, resp).onFailed(params);
            return;
        }

        // Token and user ID go to persistent storage and, together with the ticket under
        // TICKET_KEY, into the params later given to the listener.
        Persist.put("ft_token", loginTicket.getToken());
        Persist.put("ft_user_id", loginTicket.getUserId());
        params.put("token", loginTicket.getToken());
        params.put(LoginHandler.TICKET_KEY, loginTicket);

        loadingDialog.showProgress();
        InitParam xDataInitParam = new InitParam();
        xDataInitParam.accountId = loginTicket.getCpUserId();
        // An empty cp user ID still reaches XDataManager as accountId, but it does not overwrite
        // the stored account ID pref.
        if (!TextUtils.isEmpty(loginTicket.getCpUserId())) {
            Prefs.OF_VER.put("cn.dallevan.pref.account_id", loginTicket.getCpUserId());
        }

        xDataInitParam.creator = loginTicket.getCpCreator();
        XDataManager.getInstance().onUpdate(xDataInitParam);

        //这里加上H5跳转
        if (loginTicket.getSuccessPageInfo() != null
                && !StringUtil.isEmpty(loginTicket.getSuccessPageInfo().getPageUrl())) {
            // A pageClose of 2 is counted with statFail on LOGIN_SUCCESS_H5_IS_CLOSE, and any
            // other value with statSucc. The same value then selects the loading indicator in
            // showH5Dialog.
            if (LoginTicket.REJECT_TYPE_H5_SHOW == loginTicket.getSuccessPageInfo().getPageClose()) {
                LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
            } else {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
            }

            handler.showH5Dialog(
                    loginTicket.getSuccessPageInfo().getPageClose(),
                    loginTicket.getSuccessPageInfo().getPageUrl(),
                    activity,
                    new TokenCpCallback(this),
                    handler.successWebViewCallback, handler.successDialogCallback);
            // Success is not reported here; on this path only TokenCpCallback.onTokenSuccess calls
            // listener.onSuccess.
            return;
        }

        handler.listener.onSuccess(params);
    }

    public void onTicketFailed(LoginResponse resp) {
        LogHelper.d(handler.TAG, "服务端校验失败");
        Task.NoOpCallback<SDKParams> failCallback = new InterceptFailTask(this, resp);
        // Example: code 4001100 with rejectType 1 runs the native status check and then fails with
        // the not-open desc. With rejectType 2 it shows the reject page. With rejectType 0 or 3 it
        // falls through to the generic failure below.
        boolean needIntercept = resp.stateCode() == 4001100;
        if (needIntercept) {
            LogHelper.d(handler.TAG, "登录拦截");
            loadingDialog.showProgress();
            LoginTicket loginTicket = resp.getTicket();
            if (loginTicket == null) {
                LogHelper.i(handler.TAG, "登录解析失败2");
                params.put("desc", "登录解析失败2");
                failCallback.onFailed(params);
                return;
            }

            if (LoginTicket.REJECT_TYPE_NATIVE == loginTicket.getRejectType()) {
                LogHelper.d(handler.TAG, "原生拦截");
                LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_TYPE);
                // GameClosedCallback then fails the login through failCallback, whatever the check
                // returns.
                handler.verifyLoginTicket(activity, resp.getTicket(), params, failCallback);
                return;
            } else if (LoginTicket.REJECT_TYPE_H5 == loginTicket.getRejectType()) {
                LogHelper.d(handler.TAG, "h5界面拦截");
                LogHelper.statFail(BizStat.LOGIN_INTERCEPT_TYPE);

                // This path returns without calling failCallback or the listener.
                handler.showH5Dialog(
                        LoginTicket.REJECT_TYPE_H5_SHOW,
                        loginTicket.getRejectPage(),
                        activity,
                        new InterceptH5Callback(this),
                        handler.interceptWebViewCallback, handler.interceptDialogCallback
                );

                return;
            } else {
                LogHelper.d(handler.TAG, "返回未知错误码：" + loginTicket.getRejectType());
                // nop.
            }
        }

        params.put("desc", "登录校验失败");
        failCallback.onFailed(params);
        return;
    }

}
