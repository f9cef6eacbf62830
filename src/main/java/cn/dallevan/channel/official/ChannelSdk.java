/*
 * Connects the UCGameSdk to the BaseChannelImpl hooks for init, login, pay, logout, role data,
 * exit and QR scanning. Requests go to UCGameSdk, mostly through UIHandler.post. Results come back
 * asynchronously through GameSDKReceiver, whose @Subscribe methods turn SDK events into the
 * channel success and failure calls and publish events. Init must run first: it reads CPID, GAMEID
 * and SERVERID from manifest meta-data into Constants.Config and registers the receiver. mProduct
 * and mParams hold the latest order for the pay callbacks, and orderSrc carries a scan-originated
 * marker from onScanSuccess into pay.
 */
package cn.dallevan.channel.official;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.channel.official.bean.Product;
import cn.dallevan.channel.official.bean.RoleData;
import cn.dallevan.channel.official.impl.BaseChannelImpl;
import cn.dallevan.channel.official.login.CheckLoginEx;
import cn.dallevan.channel.official.pay.PayScanParser;
import cn.dallevan.channel.official.util.APNUtil;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@KeepMe
public class ChannelSdk extends BaseChannelImpl {

    /**
     * Value put under "action" so that UCGameSdk.execute opens the QR scan; the outcome arrives
     * later in onScanSuccess or onScanFailed.
     */
    public static final String GW_METHOD_SCAN = "scanQrCode";

    protected static final String TAG = "officialPackage";
    /**
     * Empty for ordinary purchases. A successful order scan sets it to "pc", pay reads it, and
     * channelPay clears it.
     */
    private String orderSrc = "";
    private static final String ORDER_SRC_PC = "pc";

    private GameSDKReceiver receiver;
    /**
     * mParams and mProduct keep only the latest order from channelPay, and the receiver's order
     * callbacks report against them, so a second pay before the first finishes makes results refer
     * to the second order.
     */
    private SDKParams mParams;
    private Product mProduct;

    public ChannelSdk(ISdk sdk, IEventPublisher publisher) {
        super(sdk, publisher);
        LogHelper.d("实例化：" + TAG);
    }

    // 重写扫码
    @Override
    protected void channelScanBusiness(Activity activity){
        // Either SDK exception ends the scan with event 20011, code 901 and the exception message.
        // A successful call reports nothing here, because the scan result comes through the
        // receiver.
        try {
            cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
            sdkParams.put("action", GW_METHOD_SCAN);
            UCGameSdk.defaultSdk().execute(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            publish(20011, "scanBusiness", 901, e.getMessage());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            publish(20011, "scanBusiness", 901, e.getMessage());
        }
    }

    @Override
    protected void channelInit(Activity activity, SDKParams params, String screenType) {
        try {
            // Runs before the screenType check, so a missing or non-numeric CPID, GAMEID or
            // SERVERID throws NumberFormatException and lands in the catch below as 初始化异常, even
            // when screenType is set.
            initCofig(activity);
            if (StringUtil.isEmpty(screenType)) {
                LogHelper.i(TAG, "Channel init failed: " + "渠道参数screenType为空");
                channelInitFailed("渠道参数screenType为空");
            } else {
                // The receiver is registered before ucSdkInit starts the SDK, so the init result
                // event has a listener. The dialog buttons and onInitFailed unregister it again.
                receiver = new GameSDKReceiver(activity);
                UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
                // 初始化UC
                ucNetworkAndInitUCGameSDK(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            channelInitFailed("初始化异常");
        }
    }

    private void initCofig(Activity activity) {
        // getMetaString yields null for an absent key, and Integer.valueOf(null) throws. A meta
        // value "12345" is stored as 12345.
        Constants.Config.CPID = Integer.valueOf(getMetaString(activity, "CPID"));
        Constants.Config.GAMEID = Integer.valueOf(getMetaString(activity, "GAMEID"));
        Constants.Config.SERVERID = Integer.valueOf(getMetaString(activity, "SERVERID"));
    }

    public void ucNetworkAndInitUCGameSDK(final Activity activity) {
        // With no network, init waits on the user. Both buttons reset mInitState and publish
        // failure, so a later init can run; 设置 first opens system settings.
        if (!APNUtil.isNetworkAvailable(activity)) {
            /**
             * 当前网络未连接
             */
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the settings screen with request code 0 and fails init at once;
                    // nothing here retries init when the user returns.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(intent, 0);
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
                    channelInitFailed("网络未连接");
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mInitState = InitState.NO_INIT;
                    LogHelper.i(TAG, "Channel init failed: " + "网络未连接");
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
                    publish(20002, "网络未连接");
                }
            });
            builder.show();
        } else {
            /**
             * 网络已连接
             */
            ucSdkInit(activity);
        }
    }

    private void ucSdkInit(final Activity activity) {
        // Builds the game identity from the Constants.Config fields that initCofig sets, so
        // initCofig must run before this.
        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(Constants.Config.CPID);
        gpi.setGameId(Constants.Config.GAMEID);
        gpi.setServerId(Constants.Config.SERVERID);
        gpi.setOrientation(getScreen(activity));
        LogHelper.d(TAG, "GameParamInfo:\n" + gpi.toBundleObject().toString());

        final cn.uc.gamesdk.param.SDKParams sdkParams = new cn.uc.gamesdk.param.SDKParams();
        sdkParams.put("gameParams", gpi);

        // 构建环境为 release
        if ("debug".equals("release")) { //开发环境
            sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
        } else if ("dev".equals("release")) { //测试环境
            sdkParams.put("debugMode", Constants.Config.DEBUGMODE);
            sdkParams.put("httpEnv", "dev");
        } else {  //生产环境
            sdkParams.put("debugMode", Constants.Config.RELEASE);
        }
        //通过反射方式获取获取唤醒参数
        String pullupInfo = null;
        try {
            // Reads a public static String field named pullupInfo. Any failure, such as a missing
            // class or field or a value that is not a String, is logged as a warning and leaves
            // pullupInfo null.
            Class clazz = Class.forName("cn.dallevan.FTStart");
            Field pullupInfoField = clazz.getField("pullupInfo");
            // Field.get ignores its argument for a static field, so passing the Class object
            // works.
            pullupInfo = (String) pullupInfoField.get(clazz);
            LogHelper.d("officialPackage", "pullupInfo:" + pullupInfo);
        } catch (Exception e) {
            LogHelper.w("officialPackage", e.getMessage());
        }
        // pullup_info is added only for a non-empty value, so a plain launch sends no such key.
        if (!StringUtil.isEmpty(pullupInfo)) {
            sdkParams.put("pullup_info", pullupInfo);
        }
        // 初始化UC
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An AliLackActivityException here is only printed, so this path publishes no
                    // init result.
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the exact value "landscape" selects landscape. A missing key (null) or any other text,
     * such as "Landscape", gives portrait.
     */
    private UCOrientation getScreen(final Activity activity) {
        String screenStr = getMetaString(activity, "ali_screen_orientation");
        if ("landscape".equals(screenStr)) {
            return UCOrientation.LANDSCAPE;//横屏
        } else {
            return UCOrientation.PORTRAIT; //UC默认为竖屏
        }
    }

    //读取applicationInfo中的metainfo数据
    final String getMetaString(Activity activity, String name) { 
        // Returns null when the package lookup fails, when the app has no meta-data bundle, or
        // when the key is missing, so callers must handle null.
        String str = null;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null && applicationInfo.metaData != null) {
            str = applicationInfo.metaData.getString(name);
        }
        return str;
    }

    @Override
    protected void channelLogin(Activity activity) {
        try {
            final Activity fActivity = activity;
            // 登录UC
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCGameSdk.defaultSdk().login(fActivity, null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            channelLoginFailed("登录异常");
        }
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        // 附加订单扩展信息
        try {
            // After an order scan the extra becomes
            // {"isGwSdk":"true","orderSrc":"pc","pcRoleInfo":{...}}. For an ordinary purchase it
            // is just {"isGwSdk":"true"}.
            JSONObject orderJson = new JSONObject();
            orderJson.put("isGwSdk", "true");
            if (!TextUtils.isEmpty(orderSrc)) {
                orderJson.put("orderSrc", orderSrc);
            }
            if (ORDER_SRC_PC.equals(orderSrc)) {
                // Falls back to an empty JSONObject when params lacks pcRoleInfo, so the key is
                // still present for scan orders.
                orderJson.put("pcRoleInfo",
                        (JSONObject) params.get("pcRoleInfo", new JSONObject()));
            }
            LogHelper.d("officialPackage", orderJson.toString());
            params.put("clientOrderEx", orderJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Sits in finally so the purchase still proceeds, without clientOrderEx, when building
            // the JSON fails.
            super.pay(activity, params);
        }
    }

    @Override
    protected void channelPay(final Activity activity, final Product product, final SDKParams params) {
        mProduct = product;
        mParams = params;
        // Clears the scan marker once the order reaches the channel, so the next ordinary pay does
        // not carry orderSrc "pc".
        orderSrc="";
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 取得app_name
                    String appname = getMetaString(activity, "APP_NAME");
                    if (StringUtil.isEmpty(appname)) {
                        channelPayFailed(params, product.getOrderID(), "支付参数错误：appname为空");
                    } else {
                        Map<String, String> sdkData = new HashMap<>();
                        sdkData.put("app_name", appname);
                        // Divides by 100 as a float, so 650 becomes "6.5" and 600 becomes "6.0".
                        sdkData.put("order_amount", "" + product.getAmount() / 100f);
                        sdkData.put("product_name", product.getProductName());
                        sdkData.put("cp_order_id", product.getOrderID());
                        final cn.uc.gamesdk.param.SDKParams gameData = new cn.uc.gamesdk.param.SDKParams();
                        Map<String, Object> sdkDataObject = new HashMap<>();
                        sdkDataObject.putAll(sdkData);
                        gameData.putAll(sdkDataObject);
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // These SDK exceptions are only printed; no pay failure is
                                // reported for them.
                                try {
                                    // 支付接口
                                    UCGameSdk.defaultSdk().pay(activity, gameData);
                                } catch (AliLackActivityException e) {
                                    e.printStackTrace();
                                } catch (AliNotInitException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception before the nested post is reported as 支付异常 together with the
                    // order id.
                    e.printStackTrace();
                    LogHelper.i(TAG, "Channel pay catch");
                    channelPayFailed(params, product.getOrderID(), "支付异常");
                }
            }
        });

    }

    @Override
    protected void channelLogout(final Activity activity) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().logout(activity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void channelSetRoleData(Activity activity, RoleData roleData, SDKParams params) {
        if (roleData.getOccasion().equals("createRole")) {  // 创建角色
        } else if (roleData.getOccasion().equals("enterGame")) { // 进入游戏
        } else if (roleData.getOccasion().equals("updates")) { // 更新角色属性
        }
        // Role data is submitted only when params is non-null. Exceptions from submit are printed
        // and reported no further.
        if (params != null) {
            try {
                submit(params, activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void submit(SDKParams params, Activity activity) {
        try {

            // Each missing key defaults to "". roleLevel and roleCreateTime must be numeric
            // strings, because Long.valueOf("") throws NumberFormatException; these catches do not
            // cover it, so the exception reaches channelSetRoleData and nothing is submitted. For
            // example, roleLevel "35" is sent as 35L.
            String roleId = params.get("roleId", "");              // 角色Id
            String roleName = params.get("roleName", "");          // 角色名称
            String roleLevel = params.get("roleLevel", "");        // 角色等级
            String roleCreateTime = params.get("roleCreateTime", ""); // 创建角色时间
            String zoneId = params.get("zoneId", "");              // 所在游戏区服Id
            String zoneName = params.get("zoneName", "");          // 所在游戏区服名称

            cn.uc.gamesdk.param.SDKParams data = new cn.uc.gamesdk.param.SDKParams();
            data.put("roleId", roleId);
            data.put("roleName", roleName);
            data.put("roleLevel", Long.valueOf(roleLevel));
            data.put("roleCTime", Long.valueOf(roleCreateTime));
            data.put("zoneId", zoneId);
            data.put("zoneName", zoneName);
            UCGameSdk.defaultSdk().submitRoleData(activity, data);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void channelExit(Activity activity, SDKParams params) {
        mahatmaExit(activity, params);
    }

    @Override
    protected void mahatmaExitSuccess() {
    }

    private void notifyFTLoginSucc(Activity activity, String loginResult) {
        // Puts the SDK session id into CheckLoginEx as mChannelToken and serialises it to JSON
        // with Gson. The JSON goes under objCheckLoginEx, and the activity goes under
        // activityMain.
        CheckLoginEx mCheckLoginEx = new CheckLoginEx();
        mCheckLoginEx.mChannelToken = loginResult;
        String checkLoginEx = GsonUtil.gson().toJson(mCheckLoginEx, CheckLoginEx.class);
        channelLoginSuccess(new SDKParams("activityMain", activity)
                .put("objCheckLoginEx", checkLoginEx));
    }

    /**
     * Keeps the activity passed at init. Login success, logout success and pay-by-scan all use
     * this activity, not the activity of any later call.
     */
    public class GameSDKReceiver extends SDKEventReceiver {

        private Activity activity;

        public GameSDKReceiver(Activity activity) {
            this.activity = activity;
        }

        // 初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
            channelInitSuccess();
        }

        // 初始化失败
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // receiver is this same instance, registered in channelInit. Unregistering it stops
            // further events before init is marked failed.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            channelInitFailed(msg);
        }

        // 登录成功
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            notifyFTLoginSucc(activity,sid);
        }

        // 登录失败
        @Subscribe(event = 5)
        private void onLoginFail(String msg) {
            channelLoginFailed(msg);
        }

        // 退出帐号成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            channelLogoutSuccess(activity);
        }

        // 退出帐号失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogHelper.d(TAG, "logout failed!");
        }

        // 退出成功
        @Subscribe(event = 15)
        private void onExit(String msg) {

        }

        // 退出(关闭退出面板)
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }

        // 下单成功回调
        @Subscribe(event = 7)
        private void onCreateOrderSucc(String msg) {
            LogHelper.d("officialPackage", "支付成功");
            // Reports success for the order stored by the last channelPay; the event's msg is not
            // inspected.
            channelPaySuccess(mParams, mProduct.getOrderID());
        }

        // 支付结果返回未付款(支付取消)
        @Subscribe(event = 8)
        private void onPayUserExit(String cpOrderId) {
            LogHelper.i(TAG, "支付取消:" + cpOrderId);
            // Also reports against the stored order. It uses mProduct's id, and the event's
            // cpOrderId goes only into the message.
            channelPayFailed(mParams, mProduct.getOrderID(), "支付取消:" + cpOrderId);
        }


        /**
         * 以下为接入渠道原生扫码的回调
         */
        @Subscribe(event = 30002)
        private void onScanSuccess(String type, cn.uc.gamesdk.param.SDKParams data) {
            try {
                // An "auth" scan hands the scanned login to listeners through event 20010. An
                // "order" scan becomes a normal pay call.
                if ("auth".equals(type)) {
                    LogHelper.d("ChannelSdk", "扫码成功!");
                    // 扫码登录
                    publish(20010, "scanBusiness");
                } else if ("order".equals(type)) {
                    // 扫码支付
                    orderSrc = ORDER_SRC_PC;
                    String orderInfo = data.get("data", null);
                    LogHelper.d("ChannelSdk", "扫码支付成功" + orderInfo);

                    // orderInfo is parsed twice: once for the order fields and once for the role
                    // JSON that pay copies into clientOrderEx as pcRoleInfo. orderSrc was set to
                    // "pc" just above, so pay includes both.
                    SDKParams sdkParams = PayScanParser.parsePayScanDetail(orderInfo);
                    sdkParams.put("isFromScan", true);
                    //增加扫码页面的角色信息
                    sdkParams.put("pcRoleInfo", PayScanParser.parseRoleJsonStr(orderInfo));
                    pay(activity, sdkParams);
                } else {
                    // 其他类型
                    LogHelper.w(TAG, "扫码失败，类型不正确!");
                    publish(20011, "scanBusiness", 303, "扫码失败，类型不正确!");
                }
            } catch (Throwable e) {
                // Any Throwable raised while parsing or starting pay ends the scan with code 304.
                // An unknown type ends it with 303.
                LogHelper.w(TAG, "扫码失败，" + e.getMessage() + e.getMessage());
                publish(20011, "scanBusiness", 304, e.getMessage());
            }
        }

        @Subscribe(event = 30001)
        private void onScanFailed(String type, int code, String msg) {
            // All three branches publish the same 20011 event with the SDK's own code and message;
            // only the log text and level differ.
            if ("auth".equals(type)) {
                // 扫码登录
                LogHelper.d(TAG, "扫码登录失败!" + code + msg);
                publish(20011, "scanBusiness", code, msg);
            } else if ("order".equals(type)) {
                LogHelper.d(TAG, "扫码支付失败!" + code + msg);
                publish(20011, "scanBusiness", code, msg);
            } else {
                LogHelper.w(TAG, "扫码类型失败!" + code + msg);
                publish(20011, "scanBusiness", code, msg);
            }
        }
    }
}
