/*
 * Abstract contract from which the statistics client reads its settings: identifiers, several
 * server URLs, the package and app flag, upload timing and mode, and switches for uploading and
 * security. The paired getters and setters let values computed at runtime, such as the key, push
 * registration id, switch config and last upload time, be handed back for the subclass to store.
 * The static slot holds one subclass, set by the host, and is null until then.
 */
package cn.brivovia.library.module;

import java.util.Map;

/**
 * WA 统计配置
 */
public abstract class WaConfig extends BaseModule {

    private static WaConfig instance;

    public static void setInstance(WaConfig config) {
        instance = config;
    }

    public static WaConfig getInstance() {
        return instance;
    }

    public abstract String getWaId();

    public abstract String getServerUrl();

    public abstract String getServerUrl1();

    public abstract String getServerUrl2();

    public abstract String getPackageName();

    public abstract String getServerAppFlag();

    public abstract String getKey();

    /**
     * Paired with getKey; whatever is stored here is what later reads return, depending on how the
     * subclass keeps it.
     */
    public abstract void setKey(String val);

    public abstract int getUploadInterval();

    public abstract int getMaxUploadInterval();

    public abstract long getLastUploadTime();

    /**
     * Paired with getLastUploadTime, so the implementation decides where the timestamp persists
     * between runs.
     */
    public abstract void setLastUploadTime(long lastUploadTime);

    public abstract String getUserId();

    public abstract String getDeviceId();

    public abstract String getSessionId();

    /**
     * Receives a map to add request headers into and returns a boolean whose meaning the
     * implementation decides.
     */
    public abstract boolean addHeaders(Map<String, String> head);

    public abstract String getPushRegId();

    public abstract void setPushRegId(String pushRegId);

    public abstract int getUploadMode();

    public abstract boolean isSecurityEnabled();

    public abstract boolean isUploadEnabled();

    public abstract String getDefaultSwitchConfig();

    /**
     * getDefaultSwitchConfig supplies the fallback, and this setter receives the current value.
     */
    public abstract void setSwitchConfig(String val);

    public abstract String getNetworkType();

    public abstract boolean isWifi();

    public abstract String getUninstallStatUrl();

    public abstract String getPushServiceClassName();
}
