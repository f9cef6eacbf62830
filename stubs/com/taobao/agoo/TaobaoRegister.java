// Stand-in for the push registration SDK (agoo), which no registry serves. Registration is local:
// the device token is made once per process from the app key and a random id.
package com.taobao.agoo;

import android.content.Context;

import java.util.UUID;

public final class TaobaoRegister {

    private static volatile int env;
    private static volatile String deviceToken;

    private TaobaoRegister() {
    }

    public static void setEnv(Context context, int environment) {
        env = environment;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
            IRegister callback) {
        if (context == null || appKey == null || appKey.length() == 0) {
            if (callback != null) {
                callback.onFailure("-1", "params error");
            }
            return;
        }
        synchronized (TaobaoRegister.class) {
            if (deviceToken == null) {
                deviceToken = appKey + "_" + env + "_" + UUID.randomUUID().toString().replace("-", "");
            }
        }
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }
}
