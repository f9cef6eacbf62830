/*
 * Lazily builds one process-wide wrapper around a private preference file. The wrapper stores a
 * server time and the time it was synced. Double-checked locking on the volatile instance creates
 * it once, so only the first call's context is used. Both getters return -1 until a value has been
 * saved.
 */
package com.youku.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences帮助类，其中数据只会保存在应用私有目录，卸载应用即清除
 */
public final class SPHelper {

    private static volatile SPHelper instance;

    private SharedPreferences preferences;

    private SPHelper(Context context) {
        preferences = context.getSharedPreferences("passport_preference", Context.MODE_PRIVATE);
    }

    public static SPHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SPHelper.class) {
                if (instance == null) {
                    instance = new SPHelper(context);
                }
            }
        }
        return instance;
    }

    public long getServerTime() {
        return preferences.getLong("server_time", -1);
    }

    /**
     * Both values go in a single edit and are applied asynchronously, so they are written
     * together.
     */
    public void saveServerTimes(long serverTime, long serverSyncTime) {
        preferences.edit().putLong("server_time", serverTime).putLong("server_sync_time", serverSyncTime).apply();
    }

    public long getServerSyncTime() {
        return preferences.getLong("server_sync_time", -1);
    }
}
