/*
 * Bridges the SDK's generic entry points to one channel's implementation: login, logout, exit,
 * call, doInit and setRoleData wrap the abstract channel* hooks a subclass supplies, and the
 * protected channel*Success/Failed helpers turn the channel's results into numbered events through
 * publish. The inner receiver reacts to FT events: init success, order success or failure, exit
 * confirmation and event 20015. It starts channelInit or channelPay, or detaches itself.
 * mInitState, inherited from the adapter, is set to INITED or NO_INIT by these paths. mLifeCycle
 * stays null until the first FT init success, so lifeCycle() returns null before that.
 */
package cn.dallevan.channel.official.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.login.StatLogin;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.channel.official.ActivityLifeCycle;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;

/**
 * 主要接受来自GoSDK的事件和分发来自渠道的事件
 */
public abstract class BaseChannelImpl extends BaseChannelAdapter {
    protected static final String TAG = "BaseChannelImpl";
    private static final String VERSION = "1.0.0";
    /**
     * Created lazily by onFTInitSucc around the FT adapter's own life cycle, and reused on later
     * init successes.
     */
    ActivityLifeCycle mLifeCycle;

    // scanBusiness方法名，通过该标识来调用渠道扫码接口
    protected static final String DS_SCAN_METHOD = "scanBusiness";
    // 扫码标识，标识订单是否来自扫码支付
    protected static final String KEY_IS_FROM_SCAN = "isFromScan";
    // isShowQrCodeScan方法名，查询渠道是否显示扫码
    protected static final String DS_IS_SHOW_SCAN = "isShowQrCodeScan";

    public BaseChannelImpl(ISdk sdk, IEventPublisher publisher) {
        super(sdk, publisher);
    }

    @Override
    public void login(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "call channel login");
            channelLogin(activity);
            // Recorded once channelLogin returns without throwing. The actual login result comes
            // later through channelLoginSuccess or channelLoginFailed, which record REMOTE_LOGIN.
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN);
        } catch (Exception e) {
            // A throwing channelLogin is reported as a login failure through channelLoginFailed,
            // so listeners still get event 20004.
            LogHelper.statFail(ChannelBizStat.LOCAL_LOGIN);
            e.printStackTrace();
            channelLoginFailed("登录异常");
        }
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "Channel call logout");
            channelLogout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
        try {
            LogHelper.i(TAG, "Channel call exit");
            channelExit(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(String method, Activity activity, SDKParams params) {
        LogHelper.d(TAG, "Channel call call method");
        // 调用渠道扫码接口
        if (DS_SCAN_METHOD.equals(method)) {
            channelScanBusiness(activity);
        } else if (DS_IS_SHOW_SCAN.equals(method)) {
            // Answers the scan-visibility query by publishing event 20010 tagged with the query's
            // own method name.
            publish(20010, DS_IS_SHOW_SCAN);
        }
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return mLifeCycle;
    }

    @Override
    public void checkProtocol() throws IllegalArgumentException {
        // default is ok
    }

    @Override
    protected void doInit(Activity activity, SDKParams params) {
        LogHelper.i(TAG, "do init add loading");
        // A null params is replaced so the two flags below can always be added before the base
        // init runs.
        if (params == null) {
            params = new SDKParams();
        }
        params.put("showSplash", true)
                .put("delayInitLoading", true);
        super.doInit(activity, params);

    }

    /**
     * 游戏给sdk传递角色数据
     */
    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        // The base adapter sees the role data before the channel does; missing keys below become
        // empty strings rather than failing.
        super.setRoleData(activity, params);
        try {
            LogHelper.d(TAG, "call setRoleData");
            RoleData data = new RoleData();
            // The game's zoneId and zoneName become the server ID and name, and opportunityType
            // becomes the occasion.
            data.setRoleID(params.get("roleId", ""))
                    .setRoleName(params.get("roleName", ""))
                    .setRoleLevel(params.get("roleLevel", ""))
                    .setServerID(params.get("zoneId", ""))
                    .setServerName(params.get("zoneName", ""))
                    .setOccasion(params.get("opportunityType", ""))
                    .setUnionName(params.get("unionName", ""))
                    .setGameMoney(params.get("gameMoney", ""));
            LogHelper.d(TAG, data.toString());
            channelSetRoleData(activity, data, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发出通知：渠道初始化成功
     */
    protected void channelInitSuccess() {
        // Marks the adapter initialised before listeners receive event 20001, so handlers of that
        // event see the INITED state.
        mInitState = InitState.INITED;
        LogHelper.i(TAG, "Channel init success");
        publish(20001);
    }

    /**
     * 发出通知：渠道初始化失败
     */
    protected void channelInitFailed(String msg) {
        // Resets to NO_INIT so a later init attempt can be made.
        mInitState = InitState.NO_INIT;
        LogHelper.i(TAG, "Channel init failed: " + msg);
        publish(20002, msg);
    }

    /**
     * 发出通知：渠道登录成功
     */
    protected void channelLoginSuccess(SDKParams data) {
        LogHelper.statSucc(ChannelBizStat.REMOTE_LOGIN);
        publish(20003, data);
        LogHelper.i(TAG, "channel login success");
    }

    /**
     * 发出通知：渠道登录失败
     */
    protected void channelLoginFailed(String msg) {
        LogHelper.i(TAG, "Login failed:" + msg);
        publish(20004, msg);
        LogHelper.statFail(ChannelBizStat.REMOTE_LOGIN);
        // Reports a failed channel login with code 0 and the given message.
        StatLogin.reportChLoginResult(false, 0, msg, null);
    }

    /**
     * 发出通知：渠道支付成功
     */
    protected void channelPaySuccess(SDKParams params, String orderId) {
        // Orders flagged isFromScan, defaulting to false, are scan payments. They publish event
        // 20010 with the scan method name instead of the normal pay success event and stat.
        if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
            Log.d(TAG, "pc scan pay success, channelPaySuccess!");
            publish(20010, DS_SCAN_METHOD);
        } else {
            LogHelper.i(TAG, "dallevan call cp pay success:" + orderId);
            // Example: orderId "A1" puts paySuccMsg "订单:A1支付成功" into params before publishing
            // event 20008.
            publish(20008, params.put("paySuccMsg", "订单:" + orderId + "支付成功"));
            LogHelper.statSucc(ChannelBizStat.REMOTE_PAY);
        }
    }


    /**
     * 发出通知：渠道支付失败
     */
    public void channelPayFailed(SDKParams params, String orderId, String errMsg) {
        if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
            Log.w(TAG, "pc scan pay failed, channelPayFailed, errlog:" + errMsg);
            // Code 302 marks a failure inside the channel's payment, while onFTPayFailed uses 301
            // when the order could not be created.
            publish(20011, DS_SCAN_METHOD, 302, errMsg);
        } else {
            LogHelper.i(TAG, "dallevan call cp dallevan pay failed:" + orderId + "\n错误原因：" + errMsg);
            // The failure reason is appended to the order text under payFailedMsg and sent with
            // event 20009.
            publish(20009, params.put("payFailedMsg", "订单:" + orderId + "支付失败:" + errMsg));
            LogHelper.statFail(ChannelBizStat.REMOTE_PAY);
        }
    }

    /**
     * 发出通知：渠道登出成功
     */
    protected void channelLogoutSuccess(Activity activity) {
        LogHelper.i(TAG, "Logout success");
        // Listeners receive the logged-out activity under the key activityMain.
        publish(20005, new SDKParams("activityMain", activity));
    }


    /**
     * 发出通知：mahatma退出，附带当前activity
     */
    protected void mahatmaExit(Activity activity, SDKParams params) {
        // The current activity is put into the caller's params under activityMain before event
        // 20012 is published.
        publish(20012, params.put("activityMain", activity));
    }

    /**
     * GoSDK客户端执行完退出操作
     */
    protected void channelExitSuccess() {
        publish(20006);
    }


    /**
     * 发出通知：退出失败
     */
    protected void channelExitFailed() {
        publish(20007);
    }

    /**
     * 渠道初始化
     *
     * @param screenType 横竖屏类型，来自meta-data cn.dallevan.screenType
     */
    abstract protected void channelInit(Activity activity, SDKParams params, String screenType);

    /**
     * 渠道登录
     */
    abstract protected void channelLogin(Activity activity);

    /**
     * 渠道登出
     */
    abstract protected void channelLogout(Activity activity);

    /**
     * 退出
     */
    abstract protected void channelExit(Activity activity, SDKParams params);

    /**
     * 调用渠道支付
     */
    abstract protected void channelPay(Activity activity, Product product, SDKParams params);

    /**
     * CP传递角色数据
     */
    abstract protected void channelSetRoleData(Activity activity, RoleData roleData, SDKParams params);


    /**
     * 游戏被mahatma的退出动画退出了
     */
    abstract protected void mahatmaExitSuccess();

    /**
     * 调用渠道扫码接口
     */
    abstract protected void channelScanBusiness(Activity activity);

    protected String getMetaValue(Context ctx, String metaKey) {
        // Stays the empty string when metadata is absent or the package lookup fails. If metadata
        // exists but lacks the key, Bundle.getString returns null, so callers can receive null.
        String metaValue = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaValue = appInfo.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    private BaseReceiver mFTEventReceiver = new BaseReceiver() {
        @Subscribe(event = IntConstants.FT_EXIT_CONFIRMED)
        private void onExit() {
            LogHelper.i(TAG, "call exit success");
            mahatmaExitSuccess();
        }

        @Subscribe(event = IntConstants.FT_INIT_SUCC)
        private void onFTInitSucc(Activity activity, SDKParams params) {
            try {
                // Wraps the FT adapter's life cycle only once, so repeated init events keep the
                // same wrapper.
                if (mLifeCycle == null)
                    mLifeCycle = new ActivityLifeCycle(mFTAdapter.lifeCycle());
                LogHelper.i(TAG, "Call Channel init");
                LogHelper.d(TAG, "【init】" + params.toString());
                // screenType must be declared as application meta-data in the manifest; without it
                // channel init is never attempted.
                String screenType = getMetaValue(activity, "cn.dallevan.screenType");
                LogHelper.d(TAG, "screenType:" + screenType);
                if (StringUtil.isEmpty(screenType)) {
                    channelInitFailed("渠道参数screenType为空");
                } else {
                    channelInit(activity, params, screenType);
                }
            } catch (Exception e) {
                // Any exception during channel init, including from the subclass, is turned into
                // an init failure with event 20002.
                e.printStackTrace();
                channelInitFailed("初始化失败");
            }
        }

        @Subscribe(event = IntConstants.FT_INIT_FAILED)
        private void onFTInitFailed(SDKParams params) {
            // 仅重置初始化状态
            mInitState = InitState.NO_INIT;
        }

        @Subscribe(event = IntConstants.FT_ORDER_FAILED)
        private void onFTPayFailed(SDKParams params) {
            LogHelper.i(TAG, "Channel receive sdk pay failed");
            // The scan flag decides whether the failure goes to the scan flow with code 301 or to
            // the normal pay failure event with the params unchanged.
            if (params.get(KEY_IS_FROM_SCAN, Boolean.valueOf(false))) {
                Log.w(TAG, "pc scan pay failed, onFTPayFailed create ds order failed!");
                publish(20011, DS_SCAN_METHOD, 301, params.get("reason", "pay failed!"));
            } else {
                publish(20009, params);
            }
        }

        @Subscribe(event = IntConstants.FT_ORDER_SUCC)
        private void onFTCreateOrderSucc(Activity activity, SDKParams params) {
            try {
                LogHelper.i("call channle pay");
                String productName = params.get("payProductName", "");
                // The amount is read as an Integer, default 0, and widened to float; for example,
                // 600 becomes 600.0f.
                float amount = params.get("amount", Integer.valueOf(0));
                String orderId = params.get("dsOrderId", "");
                String productId = params.get("payProductID", "");
                String describle = params.get("payProductDescribe", "");
                // Unlike the other fields, a missing callback URL stays null rather than empty.
                String callbackUrl = params.get("payCallbackURL", null);
                Product product = new Product();
                product.setOrderID(orderId).setAmount(amount).setProductID(productId).setProductName(productName).setProductDescribe(describle).setCallbackURL(callbackUrl);
                LogHelper.d(TAG, product.toString());
                channelPay(activity, product, params);
                // Counts as a local pay success once channelPay returns without throwing; the
                // remote result arrives through channelPaySuccess or channelPayFailed.
                LogHelper.statSucc(ChannelBizStat.LOCAL_PAY);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(TAG, "Channel pay catch");
                LogHelper.statFail(ChannelBizStat.LOCAL_PAY);
                // A throwing channelPay still ends in a pay failure event, using the order ID from
                // params or an empty one.
                channelPayFailed(params, params.get("dsOrderId", ""), "支付异常");
            }
        }

        @Subscribe(event = 20015)
        private void onPrepareReinit() {
            // After event 20015 this receiver gets no further FT events, so init and pay handling
            // stop until another receiver is attached.
            this.detach();
        }


    };
}
