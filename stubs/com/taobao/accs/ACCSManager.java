// Stand-in for the push client SDK (ACCS), which no registry serves: binds the app key.
package com.taobao.accs;

import android.content.Context;

public final class ACCSManager {

    static volatile String appKey;
    static volatile int env;

    private ACCSManager() {
    }

    public static void setAppkey(Context context, String key, int environment) {
        appKey = key;
        env = environment;
    }
}
