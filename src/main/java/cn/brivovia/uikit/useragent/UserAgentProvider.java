/*
 * Builds the User-Agent strings the app sends from device, locale, package and app details.
 * getUserAgent joins three parts: a browser-style base part, an app part with version, device id,
 * channel and screen size, and the current network type. The first two parts are built once and
 * kept in static fields, while the network type is read on every call. getDeviceUserAgent builds
 * and caches a shorter device-only string, and getAppUserAgent returns just the client name part.
 * The cached fields are filled under the class lock, so concurrent first calls build each part
 * only once.
 */
package cn.brivovia.uikit.useragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.util.DeviceUtil;
import cn.brivovia.uikit.framework.ApplicationHolder;
import cn.brivovia.uikit.webview.bridge.StringBuilderPool;
import com.alibaba.game.assistant.AppInfo;

import java.util.Locale;

public final class UserAgentProvider {
    public static final String CLIENT_NAME = "GameAssistantClient";

    private static String sBaseUserAgent;
    private static String sAppInfo;
    private static String sDeviceInfo;

    /**
     * @return The default user agent string.
     */
    public static String getDefaultUserAgent() {
        // Uses the application context kept by ApplicationHolder.
        return getUserAgent(ApplicationHolder.getApplication());
    }

    /**
     * Return the user agent string
     * 
     * @return User agent string.
     */
    private static String buildBaseUserAgent(Context context) {
        // Example result: "Mozilla/5.0 (Linux; U; Android <release>; <locale>; <model>;
        // Build/<id>) AppleWebKit/535.19 ... Mobile Safari/535.19<package>/<versionCode>; ". The
        // model and build id are left out when empty.
        int versionCode;
        StringBuilder buffer = new StringBuilder();
        // Add version
        final String version = Build.VERSION.RELEASE;
        buffer.append("Mozilla/5.0 (Linux; U; Android ");
        buffer.append(version);
        // Add locale
        buffer.append("; ");
        buffer.append(Locale.getDefault().toString());
        // Add device
        String device = Build.MODEL;
        if (!TextUtils.isEmpty(device)) {
            buffer.append("; ").append(device);
        }
        // Add build
        String build = Build.ID;
        if (!TextUtils.isEmpty(build)) {
            buffer.append("; Build/").append(build);
        }

        buffer.append(") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");

        String pkg = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }

        buffer.append(pkg).append("/").append(versionCode).append("; ");

        return buffer.toString();
    }

    /**
     * 基本客户端在HTTP请求中的标识符:
     * 
     * <pre>
     * ve/: versionName
     * si/: 唯一标识码(用于标识用户)
     * ch/: 渠道号
     * ss/: 屏幕分辨率
     * </pre>
     */
    private static String buildAppInfo(Context context) {
        // Example shape: "GameAssistantClient/android ve/<versionName> si/<device id> ch/<channel>
        // ss/<resolution>".
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s/android", CLIENT_NAME));
        sb.append(" ve/").append(AppInfo.getVersionName(context)); // 版本号
        sb.append(" si/").append(AppInfo.getDeviceIdentifier(context)); // device id,用于标识用户
        sb.append(" ch/").append(AppInfo.getChannelId(context)); // 渠道号
        sb.append(" ss/").append(DeviceUtil.getScreenResolution(context)); // 屏幕分辨率

        return sb.toString();
    }

    public static synchronized String getUserAgent(Context context) {
        // The pooled builder is emptied before returning so it holds no text for its next use. The
        // context matters only on the first call, when the cached parts are built.
        StringBuilder sb = StringBuilderPool.obtain();
        if (sBaseUserAgent == null) {
            sBaseUserAgent = buildBaseUserAgent(context);
        }
        sb.append(sBaseUserAgent);

        if (sAppInfo == null) {
            sAppInfo = buildAppInfo(context);
        }
        sb.append(sAppInfo);

        // Network type is appended fresh on each call, so the string follows connectivity changes
        // while the cached parts stay fixed.
        sb.append(" nt/");
        sb.append(NetworkStateManager.getInstance().getNetworkType().getName()); // net type

        String userAgent = sb.toString();
        sb.delete(0, sb.length());
        return userAgent;
    }

    /**
     * 获取App User-Agent
     */
    public static String getAppUserAgent() {
        // Same client prefix that starts the app part of the full user agent.
        return String.format("%s/android", CLIENT_NAME);
    }

    public static synchronized String getDeviceUserAgent() {
        // Once built, the string is never empty, so every later call returns the cached value.
        if (!TextUtils.isEmpty(sDeviceInfo)) {
            return sDeviceInfo;
        }

        StringBuilder result = new StringBuilder();
        // Add version
        result.append("Linux; U; Android ");
        result.append(Build.VERSION.RELEASE);
        // Add locale
        result.append("; ");
        result.append(Locale.getDefault().toString());
        // Add device
        String device = Build.MODEL;
        if (!TextUtils.isEmpty(device)) {
            result.append("; ").append(device);
        }
        // Add build
        String build = Build.ID;
        if (!TextUtils.isEmpty(build)) {
            // Unlike the base user agent, the build id here has no Build/ prefix, and the string
            // ends with "; ".
            result.append("; ").append(build);
        }

        result.append("; ");
        sDeviceInfo = result.toString();

        return sDeviceInfo;
    }
}
