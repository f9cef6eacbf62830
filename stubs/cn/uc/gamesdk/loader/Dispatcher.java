// Stand-in for the game SDK plugin (cn.uc.gamesdk.loader.apk), a sign-in and payment service that
// is not in the repo. The preloader finds this class through its DexClassLoader's parent. It
// answers each function through the host API (AbsDispatcher, AbsCommander) and publishes the
// plugin's events. What the player would do in the plugin's screens is set by the calls below.
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.alibaba.game.assistant.R;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;
import cn.uc.gamesdk.preloader.in.iface.ICall;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.UUID;

public class Dispatcher extends AbsDispatcher implements IDispatcher {

    /** Sid of the signed-in player, null when signed out. */
    private static String sSid;
    /** Role data last submitted. */
    private static SDKParams sRole;
    private static boolean sUserPays;
    private static boolean sUserStays;
    private static String sScannedType;
    private static String sScannedData;

    /** Whether the player pays the next orders; by default they leave unpaid. */
    public static void userPays(boolean pays) {
        sUserPays = pays;
    }

    /** Whether the player stays in the game when asked to exit; by default they exit. */
    public static void userStays(boolean stays) {
        sUserStays = stays;
    }

    /** A code held before the camera for the next scan; with none the scan is cancelled. */
    public static void placeCode(String type, String data) {
        sScannedType = type;
        sScannedData = data;
    }

    public static IDispatcher createInstance(Application application, String apkPath) {
        return new Dispatcher(application);
    }

    private Dispatcher(Context context) {
        mContext = context;
        mApiMapping = new SparseArray<Class<? extends ICall>>();
        mApiMapping.put(R.string.gamesdk_func_load, InitCall.class);
        mApiMapping.put(R.string.gamesdk_func_sdk_init, InitCall.class);
        mApiMapping.put(R.string.gamesdk_func_login, AccountCall.class);
        mApiMapping.put(R.string.gamesdk_func_logout, AccountCall.class);
        mApiMapping.put(R.string.gamesdk_func_get_current_sid, AccountCall.class);
        mApiMapping.put(R.string.gamesdk_func_submit_extend_data, AccountCall.class);
        mApiMapping.put(R.string.gamesdk_func_pay, PayCall.class);
        mApiMapping.put(R.string.gamesdk_func_exit_sdk, ExitCall.class);
        mApiMapping.put(R.string.gamesdk_func_exec_native_service, ServiceCall.class);
        init();
    }

    /**
     * This class comes from the app's class loader, which knows no plugin dispatchers, so the
     * dispatcher answers every function itself.
     */
    @Override
    public LinkedList<IDispatcher> getDispatcherByFunc(String funcName) {
        LinkedList<IDispatcher> list = new LinkedList<IDispatcher>();
        list.add(this);
        return list;
    }

    public static class InitCall extends AbsCommander implements ICall {

        public InitCall(Context context) {
            super(context);
        }

        /** load answers code 1; sdk_init accepts a game with a game id. */
        @SuppressWarnings("unchecked")
        @Override
        public Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener) {
            if (funcId == R.string.gamesdk_func_load) {
                return createResult(1, null);
            }
            SDKParams sdkParams = readParams(params);
            GameParamInfo gameParams = sdkParams.get("gameParams", new GameParamInfo());
            UCCallbackListener<String> callback = (UCCallbackListener<String>) listener;
            if (gameParams.toBundleObject().getInt("gameId") > 0) {
                callback.callback(0, "初始化成功");
            } else {
                callback.callback(-1, "初始化失败: gameId无效");
            }
            return createResult(1, null);
        }
    }

    public static class AccountCall extends AbsCommander implements ICall {

        public AccountCall(Context context) {
            super(context);
        }

        @Override
        public Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener) {
            Bundle data = new Bundle();
            if (funcId == R.string.gamesdk_func_login) {
                sSid = UUID.randomUUID().toString().replace("-", "");
                EventPublisher.instance().publish(4, sSid);
            } else if (funcId == R.string.gamesdk_func_logout) {
                if (sSid != null) {
                    sSid = null;
                    EventPublisher.instance().publish(13, "退出帐号成功");
                } else {
                    EventPublisher.instance().publish(14, "未登录");
                }
            } else if (funcId == R.string.gamesdk_func_get_current_sid) {
                data.putString("sid", sSid);
                return data;
            } else if (funcId == R.string.gamesdk_func_submit_extend_data) {
                sRole = readParams(params);
                data.putString("roleId", sRole.get("roleId", ""));
            }
            return createResult(1, data);
        }
    }

    public static class PayCall extends AbsCommander implements ICall {

        public PayCall(Context context) {
            super(context);
        }

        /** A paid order is published as 7 with the order, an unpaid one as 8 with its cp order id. */
        @Override
        public Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener) {
            SDKParams sdkParams = readParams(params);
            String cpOrderId = sdkParams.get("cp_order_id", "");
            if (!sUserPays) {
                EventPublisher.instance().publish(8, cpOrderId);
                return createResult(0, null);
            }
            JSONObject order = new JSONObject();
            try {
                order.put("orderId", UUID.randomUUID().toString().replace("-", ""));
                order.put("orderAmount", sdkParams.get("order_amount", ""));
                order.put("cpOrderId", cpOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventPublisher.instance().publish(7, order.toString());
            return createResult(1, null);
        }
    }

    public static class ExitCall extends AbsCommander implements ICall {

        public ExitCall(Context context) {
            super(context);
        }

        @Override
        public Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener) {
            if (sUserStays) {
                EventPublisher.instance().publish(16, "继续游戏");
            } else {
                EventPublisher.instance().publish(15, "退出游戏");
            }
            return createResult(1, null);
        }
    }

    /** Native services: scanQrCode publishes 30002 with the code's type and data, or 30001. */
    public static class ServiceCall extends AbsCommander implements ICall {

        public ServiceCall(Context context) {
            super(context);
        }

        @Override
        public Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener) {
            String action = readParams(params).get("action", "");
            if (!"scanQrCode".equals(action)) {
                EventPublisher.instance().publish(30001, "", -2, "不支持的服务: " + action);
            } else if (sScannedType == null) {
                EventPublisher.instance().publish(30001, "", -1, "扫码取消");
            } else {
                SDKParams result = new SDKParams();
                result.put("data", sScannedData);
                String type = sScannedType;
                sScannedType = null;
                EventPublisher.instance().publish(30002, type, result);
            }
            return createResult(1, null);
        }
    }
}
