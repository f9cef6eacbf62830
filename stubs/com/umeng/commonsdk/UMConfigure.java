// Stand-in for the analytics SDK (Umeng common), which no registry serves: keeps the init state.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;
    static volatile boolean encryptEnabled;
    static volatile String appKey;
    static volatile String channel;

    private UMConfigure() {
    }

    public static boolean getInitStatus() {
        return initialized;
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelId;
        initialized = context != null && key != null && key.length() > 0;
    }

    /**
     * Only records the flag, which nothing in this stub reads; Umeng's setEncryptEnabled turns on
     * encryption of the logs it sends.
     */
    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
