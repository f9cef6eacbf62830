/*
 * Receives the game SDK's lifecycle events and applies them to the shared UCSdkManager state. Init
 * success moves the state to INIT and posts a login. Login success moves it to LOGIN, stores the
 * token and user id, attaches them as pre-pack data for the home URL and notifies listeners. Login
 * failure and logout fall back to INIT and remove that data. A confirmed exit resets to UNINIT,
 * finishes the activity, shows the home screen and reports success through the manager's finish
 * callback, while a cancelled exit reports cancel.
 */
package com.alibaba.game.assistant.ucgamesdk;

import android.content.Intent;
import android.text.TextUtils;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.event.SDKEventKey;
import cn.dallevan.event.SDKEventReceiver;
import cn.brivovia.library.eventbus.EventCenter;
import cn.brivovia.library.stat.SdkStat;
import cn.brivovia.library.util.UrlUtil;
import cn.brivovia.uikit.webview.bridge.JsEvent;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.prepack.PrePackDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UCSdkEventReceiver extends SDKEventReceiver {
    final UCSdkManager manager;
    
    UCSdkEventReceiver(UCSdkManager manager){
        super();
        this.manager = manager;
    }
    
    /**
     * 初始化成功
     */
    @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
    private void onInitSucc() {
        UCSdkManager.LOG.debug("UCSdkManager#onInitSucc");
        manager.sdkState = UCSdkManager.SdkState.INIT;
        // Reports init success with code 0 and an empty message; the failure handler reports -1
        // with the SDK's message.
        SdkStat.onInitResult(0, "");
        // Login is posted instead of called inline, so it runs later on the main thread.
        manager.mainHandler.post(new LoginRetryTask(this));
    }

    /**
     * 初始化失败
     */
    @Subscribe(event = SDKEventKey.ON_INIT_FAILED)
    private void onInitFailed(String theMsg) {
        UCSdkManager.LOG.debug("UCSdkManager#onInitFailed");
        // No retry is scheduled here; a later reconnect calls tryLogin, which starts
        // initialization again because the state is UNINIT.
        manager.sdkState = UCSdkManager.SdkState.UNINIT;
        SdkStat.onInitResult(-1, theMsg);
    }

    /**
     * 登陆成功后，自动触发这个方法
     */
    @Subscribe(event = SDKEventKey.ON_LOGIN_SUCC)
    @SuppressWarnings("unused")
    private void onLoginSucc(SDKParams theSdkParams) {
        UCSdkManager.LOG.debug("UCSdkManager#onLoginSucc");
        manager.sdkState = UCSdkManager.SdkState.LOGIN;
        // Missing keys default to empty strings, so isLoggedIn stays false when no token arrives,
        // even though the state is LOGIN.
        manager.loginToken = theSdkParams.get("token", "");
        manager.userId = theSdkParams.get("userId", "");
        SdkStat.onLoginResult(0, theSdkParams.get("token", ""), "");

        Map<String, String> mapQuery = new HashMap<String, String>();
        mapQuery.put("login_accounId_dssdk_pre_pack", manager.userId);
        mapQuery.put("login_token_dssdk_pre_pack", manager.loginToken);
        // The failure and logout handlers use the same home URL key to remove these two entries
        // again.
        String url = UrlUtil.buildUrl(AppInfo.getHomeUrl(MainApp.getInstance()), true);

        if (!TextUtils.isEmpty(url)) {
            PrePackDataManager.getInstance().put(url, mapQuery);
        }

        // 通知内核UC登录
        JsEvent event = new JsEvent();
        // The failure handler posts the same event name with "login_fail", so listeners tell the
        // outcomes apart by the data field.
        event.name = "event_uc_login";
        event.data = "login_succ";
        EventCenter.getInstance().post(event.buildNotification());

    }

    /**
     * 登陆失败回调
     *
     * @param msg 失败原因错误描述
     */
    @Subscribe(event = SDKEventKey.ON_LOGIN_FAILED)
    private void onLoginFailed(String msg) {
        UCSdkManager.LOG.debug("UCSdkManager#onLoginFailed");
        // Falls back to INIT rather than UNINIT, so tryLogin retries the login directly without
        // initializing again.
        manager.sdkState = UCSdkManager.SdkState.INIT;
        SdkStat.onLoginResult(-1, "", msg);

        // Removes only the account and token entries; the source entries written by the manager's
        // reportPrePackInfo remain.
        List<String> keyList = new ArrayList<String>();
        keyList.add("login_accounId_dssdk_pre_pack");
        keyList.add("login_token_dssdk_pre_pack");
        String url = UrlUtil.buildUrl(AppInfo.getHomeUrl(MainApp.getInstance()), true);

        if (!TextUtils.isEmpty(url)) {
            PrePackDataManager.getInstance().remove(url, keyList);
        }

        JsEvent event = new JsEvent();
        event.name = "event_uc_login";
        event.data = "login_fail";
        EventCenter.getInstance().post(event.buildNotification());
    }

    /**
     * 登出后回调，清除登录信息并重新发起登录。
     */
    @Subscribe(event = SDKEventKey.ON_LOGOUT)
    private void onLogout() {
        UCSdkManager.LOG.debug("UCSdkManager#onLogoutSucc");
        manager.sdkState = UCSdkManager.SdkState.INIT;
        manager.userId = "";
        manager.loginToken = "";
        // Login is restarted right after the stored identity is cleared and before the pre-pack
        // entries are removed.
        manager.loginSdk();
        List<String> keyList = new ArrayList<String>();
        keyList.add("login_accounId_dssdk_pre_pack");
        keyList.add("login_token_dssdk_pre_pack");
        String url = UrlUtil.buildUrl(AppInfo.getHomeUrl(MainApp.getInstance()), true);

        if (!TextUtils.isEmpty(url)) {
            PrePackDataManager.getInstance().remove(url, keyList);
        }
    }

    /**
     * 成功退出应用信息回调
     */
    @Subscribe(event = SDKEventKey.ON_EXIT_CONFIRMED)
    private void onExitConfirmed() {
        UCSdkManager.LOG.debug("UCSdkManager#onExitConfirmed");
        SdkStat.onExitResult(0);
        // UNINIT means a later tryLogin would initialize the SDK again.
        manager.sdkState = UCSdkManager.SdkState.UNINIT;
        // 回到桌面
        manager.activity.finish();
        // The activity is finished first, then the launcher home screen is started, and only after
        // both is the finish callback told.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        manager.activity.startActivity(home);
        if (manager.finishCallback != null) {
            manager.finishCallback.onSuccess();
        }
    }

    /**
     * 取消应用退出信息回调
     */
    @Subscribe(event = SDKEventKey.ON_EXIT_CANCELED)
    private void onExitCanceled() {
        // -2 marks a cancelled exit, as distinct from 0 for a confirmed exit.
        SdkStat.onExitResult(-2);
        UCSdkManager.LOG.debug("UCSdkManager#onExitCanceled: ");
        // The callback is set only by the manager's exit method; if it is null, the cancel is only
        // logged.
        if (manager.finishCallback != null) {
            manager.finishCallback.onCancel();
        }
    }

}
