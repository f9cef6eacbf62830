/*
 * Static helpers that add the JSON fields shared by requests and read back the answer. The
 * server-time offset links them. processHeaders stores the server's Date and the local time it
 * arrived in SPHelper. getServerTime applies that offset when addBaseInfo stamps and signs the
 * next request.
 */
package com.youku.auth.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.youku.auth.AuthManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Common parts of every passport request and answer: the signed base info, the device info, the
 * mtop wrapping, and the server clock taken from the answer's Date header.
 */
public class RequestUtil {

    /**
     * appKey, nonce and the server time, signed by Security Guard: the sign is over the MD5 of
     * "appKey&nonce&time".
     */
    public static void addBaseInfo(JSONObject json, Context context, String appKey, String nonce) {
        // Taken once so the signed string and the "time" field carry the same value, e.g. appKey
        // k, nonce n and time 1000 sign the MD5 of "k&n&1000".
        long time = getServerTime(context);
        json.put("appKey", appKey);
        json.put("nonce", nonce);
        json.put("time", time);
        String md5 = SecurityUtil.encryptMd5(appKey + "&" + nonce + "&" + time, false);
        json.put("sign", SecurityUtil.signWithSecurityGuard(md5, SysUtil.APP_KEY_INDEX));
    }

    public static void addDeviceInfo(JSONObject json, Context context) {
        json.put("umid", SecurityUtil.getUmid(context));
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.RELEASE);
    }

    public static void addExtraInfo(JSONObject json, Context context) {
        json.put("appPackage", context.getPackageName());
        // Empty when the package manager does not know the package.
        json.put("appName", SysUtil.getAppName(context, context.getPackageName()));
    }

    /**
     * Through the mtop gateway the request goes under "data", as its answer comes back.
     */
    public static String wrapData(String json, boolean useMtop) {
        if (!useMtop) {
            return json;
        }
        // The input is not parsed, only framed, e.g. {"a":1} becomes {"data":{"a":1}}.
        return "{\"data\":" + json + "}";
    }

    /**
     * The auth-sign answer has no fields that every API shares, so there is nothing to act on.
     */
    public static void processJson(JSONObject json) {
    }

    /**
     * Keeps the server's clock from the Date header, so the next request's time matches it.
     */
    public static void processHeaders(Map<String, List<String>> headerFields) {
        for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
            // The header name is matched ignoring case, and only its first value is used.
            if ("Date".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                // The pattern is the HTTP date form read in GMT; Locale.US keeps English day and
                // month names parseable whatever the device locale.
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    long serverTime = format.parse(header.getValue().get(0)).getTime();
                    // Uses AuthManager's context, not a passed one, so AuthManager must hold a
                    // context by the time an answer arrives.
                    SPHelper.getInstance(AuthManager.getInstance().getContext())
                            .saveServerTimes(serverTime, System.currentTimeMillis());
                } catch (ParseException e) {
                    // An unparseable Date leaves the previously saved offset in place.
                    Logger.warn("bad Date header", e);
                }
            }
        }
    }

    /**
     * The local clock moved by the last known offset to the server's; the local clock until the
     * server has answered once.
     */
    static long getServerTime(Context context) {
        SPHelper helper = SPHelper.getInstance(context);
        long now = System.currentTimeMillis();
        // -1 marks that no server time has been saved yet.
        if (helper.getServerTime() == -1) {
            return now;
        }
        // E.g. server time 10000 saved at local 9000, with now at 9500, gives 10500.
        return helper.getServerTime() + now - helper.getServerSyncTime();
    }
}
