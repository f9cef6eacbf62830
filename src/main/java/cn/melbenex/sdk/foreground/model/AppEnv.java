/*
 * Process-wide identity values read through static getters. appId stays "" until init receives a
 * non-empty id, and a later empty or null id keeps the old one. RUN_ID is a random UUID made once
 * when the class loads, so it differs on every process start.
 */
package cn.melbenex.sdk.foreground.model;

import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;

import java.util.UUID;

/**
 * The app id given at init and an id for this run of the process.
 */
public class AppEnv {
    private static String appId = "";
    private static final String RUN_ID = UUID.randomUUID().toString();

    public static void init(InitParam param) {
        if (!TextUtils.isEmpty(param.appId)) {
            appId = param.appId;
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getRunId() {
        return RUN_ID;
    }
}
