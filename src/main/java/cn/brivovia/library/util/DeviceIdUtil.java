/*
 * Gives a per-install identifier, taken in this order: the memory cache, then prefs, else a new
 * random UUID with its dashes removed (32 hex digits) that is saved to prefs. The method is
 * synchronized, so two first calls cannot create different ids.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.storage.sp.PrefsManager;

import java.util.UUID;

/**
 * 设备标识：首次取时生成，保存在 prefs 中，之后不变
 */
public class DeviceIdUtil {

    private static final String PREF_KEY_DEVICE_ID = "pref_key_device_id";

    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PrefsManager.getInstance().get(PREF_KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                PrefsManager.getInstance().put(PREF_KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }
}
