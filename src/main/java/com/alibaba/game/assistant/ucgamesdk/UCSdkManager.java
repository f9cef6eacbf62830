/*
 * Singleton that drives the game SDK's init, login, logout and exit for one activity and tracks
 * progress in three states: UNINIT, INIT and LOGIN. onCreate must run first, because it stores the
 * activity, creates the main-thread handler, starts init, registers for network changes and writes
 * the source pre-pack data. The event receiver advances the state from SDK events. The reconnect
 * observer calls tryLogin, which picks init or login based on the current state. logout and
 * openWindow act only when isLoggedIn holds.
 */
package com.alibaba.game.assistant.ucgamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dallevan.FTGameSdk;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.event.SDKEventReceiver;
import cn.brivovia.library.netstate.NetStateChangeObserver;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.stat.SdkStat;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.library.util.UrlUtil;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.prepack.PrePackDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * UC SDK登录及管理
 *
 */
public class UCSdkManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private static volatile UCSdkManager instance;
    static final Logger LOG = Logger.getLogger(UCSdkManager.class.getName());

    private int serverId;

    private int channelGameId;

    private int cpId;

    /**
     * The event receiver sets this on login success and clears it to empty on logout.
     */
    String userId;

    String loginToken;

    /**
     * Set in onCreate; every SDK call, the no-network dialog and the exit flow use it, so onCreate
     * must come first.
     */
    Activity activity;

    /**
     * Created in onCreate; the receiver and the network observer post their tasks to it.
     */
    Handler mainHandler;

    /**
     * Only the event receiver changes this, from SDK callbacks; tryLogin and isLoggedIn read it to
     * choose what to do.
     */
    SdkState sdkState = SdkState.UNINIT;

    private String dataString;

    /**
     * The receiver and the observer are built with this instance, so they always write to and read
     * from the singleton.
     */
    private SDKEventReceiver eventReceiver = new UCSdkEventReceiver(this);

    private NetStateChangeObserver netStateObserver = new NetworkReconnectObserver(this);

    /**
     * Set by exit and read by the receiver's exit handlers, and by exitSdk when the SDK call
     * throws.
     */
    FinishCallback finishCallback = null;

    private UCSdkManager() {
    }

    public static UCSdkManager getInstance() {
        // The first check avoids locking once the instance exists; the second check inside the
        // lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (UCSdkManager.class) {
                if (instance == null) {
                    instance = new UCSdkManager();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        LOG.debug("UCSdkManager#onCreate");
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        Intent i = activity.getIntent();
        this.dataString = i.getDataString();
        // If the launch intent has no data URI, the "data" extra is used instead.
        if (TextUtils.isEmpty(dataString)) {
            this.dataString = i.getStringExtra("data");
        }
        this.channelGameId = AppInfo.getChannelGameId(activity);
        this.cpId = AppInfo.getUcGameSdkCpId(activity);
        this.serverId = AppInfo.getUcGameSdkServerId(activity);
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // With no network, this shows a settings dialog instead of initializing; the observer
        // registered next retries through tryLogin once the network returns.
        startInit();
        // 添加网络监听
        NetworkStateManager.getInstance().register(netStateObserver);

        // 为首页地址写入预打包来源信息
        reportPrePackInfo();
    }

    private void reportPrePackInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // These two entries tag the home URL with the pre-pack source; login success later adds
        // the account and token entries for the same URL.
        map.put("login_token_biz_dssdk_pre_pack", "DSSDK_PRE_PACK");
        map.put("login_token_from_which_channel_dssdk_pre_pack", "SELBERIX");
        String url = UrlUtil.buildUrl(AppInfo.getHomeUrl(MainApp.getInstance()), true);
        if (!TextUtils.isEmpty(url)) {
            PrePackDataManager.getInstance().put(url, map);
        }
    }

    public boolean isLoggedIn() {
        // Both checks are needed: a LOGIN state with an empty token, which is the receiver's
        // default, still counts as logged out.
        return sdkState == SdkState.LOGIN && !TextUtils.isEmpty(loginToken);
    }

    public void tryLogin() {
        LOG.debug("UCSdkManager#tryLogin");
        // In the LOGIN state nothing happens, so calls made while logged in do nothing.
        if (sdkState == SdkState.UNINIT) {
            startInit();
        } else if (sdkState == SdkState.INIT) {
            loginSdk();
        }
    }

    static enum SdkState {
        UNINIT, // 未初始化
        INIT, // 已初始化,未登录
        LOGIN // 已登录
    }

    /**
     * 注销游戏用户
     */
    public void logout() {
        LOG.debug("UCSdkManager#logout");
        if (isLoggedIn()) {
            logoutSdk();
        }
    }

    /**
     * 显示用户调查页面
     *
     * @param bbsUrl 当前未使用
     */
    public void openWindow(String bbsUrl) {
        LOG.debug("UCSdkManager#openWindow");
        if (isLoggedIn()) {
            showUserSurvey(bbsUrl);
        }
    }

    private void startInit() {
        // The network is checked before every init attempt, and the dialog's only button opens the
        // system settings.
        if (!APNUtil.isNetworkAvailable(activity)) {
            DialogInterface.OnClickListener networkSettingsClickListener = new NetworkSettingsClickListener(this);
            new AlertDialog.Builder(activity)
                    .setMessage("网络未连接,请设置网络")
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setNegativeButton("设置", networkSettingsClickListener)
                    .show();
        } else {
            initUcSdk();
        }
    }

    private void initUcSdk() {
        LOG.debug("UCSdkManager#ucSdkInit");
        try {
            SdkStat.onInitStart();
            // Exceptions are only logged and the state is not changed here, so a later tryLogin
            // attempts init again.
            FTGameSdk.init(activity, null);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * Package-private so that the receiver and the retry task can call it; the result comes back
     * as a login success or failure event.
     */
    final void loginSdk() {
        LOG.debug("UCSdkManager#ucSdkLogin");
        try {
            SdkStat.onLoginStart();
            FTGameSdk.login(activity, null);
        } catch (IllegalAccessException e) {
            LOG.error(e);
        } catch (IllegalArgumentException e) {
            LOG.error(e);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    private void logoutSdk() {
        LOG.debug("UCSdkManager#ucSdkLogout");
        try {
            FTGameSdk.logout(activity, null);
        } catch (IllegalAccessException e) {
            LOG.error(e);
        } catch (IllegalArgumentException e) {
            LOG.error(e);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    private void exitSdk() {
        LOG.debug("UCSdkManager#ucSdkExit");
        try {
            // Unlike init and login, a failure here is passed to the finish callback's onError;
            // confirmation or cancel arrive later as SDK events.
            FTGameSdk.exit(activity, null);
        } catch (Exception e) {
            LOG.error(e);
            if (finishCallback != null) {
                finishCallback.onError(e);
            }
        }
    }

    private void showUserSurvey(String url) {
        LOG.debug("UCSdkManager#ucSdkLogout");
        try {
            FTGameSdk.showUserSurvey(activity, new SDKParams());
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getUserId() {
        return userId;
    }

    public void exit(FinishCallback callback) {
        // The callback is stored before the SDK call because the receiver's exit handlers read
        // this field when the exit events arrive.
        this.finishCallback = callback;
        exitSdk();
    }

    public static interface FinishCallback {
        void onSuccess();

        void onError(Throwable e);

        void onCancel();
    }

}
