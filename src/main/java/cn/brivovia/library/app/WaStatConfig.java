/*
 * WA statistics settings: server and id strings come from app resources, network state from
 * APNUtil, and most session, key and upload-time values are fixed with no-op setters. init only
 * loads logging configuration.
 */
package cn.brivovia.library.app;

import cn.brivovia.library.module.WaConfig;
import cn.brivovia.library.security.SecurityConfig;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.util.APNUtil;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.notification.NotificationsPushService;

import java.util.Map;

public class WaStatConfig extends WaConfig {

    /**
     * System property that, when set, takes the place of the three WA server URLs (a server on this
     * machine).
     */
    public static final String SERVER_URL_PROPERTY = "cn.brivovia.wa.serverUrl";

    @Override
    public boolean init() {

        // The logger config is looked for in the app's private files directory first and, only if
        // that load fails, under /sdcard.
        String configPath = context.getFilesDir() + "/NGLog.conf";
        if (!Logger.loadConfig(configPath)) {
            Logger.loadConfig("/sdcard/NGLog.conf");
        }

        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public final String getWaId() {
        return context.getString(R.string.wa_id);
    }

    @Override
    public final String getServerUrl() {
        // System.getProperty returns the property when set and otherwise the resource URL, so one
        // property replaces all three server URLs at once.
        return System.getProperty(SERVER_URL_PROPERTY, MainApp.getInstance().getString(R.string.wa_server_url));
    }

    @Override
    public final String getServerUrl1() {
        return System.getProperty(SERVER_URL_PROPERTY, MainApp.getInstance().getString(R.string.wa_server_url1));
    }

    @Override
    public final String getServerUrl2() {
        return System.getProperty(SERVER_URL_PROPERTY, MainApp.getInstance().getString(R.string.wa_server_url2));
    }

    @Override
    public final String getPackageName() {
        return AppInfo.getPackageName(context);
    }

    @Override
    public final String getServerAppFlag() {
        return context.getString(R.string.server_app_flag);
    }

    @Override
    public final String getKey() {
        // No key is supplied: getKey returns null and setKey ignores its value.
        return null;
    }

    @Override
    public final void setKey(String val) {
    }

    @Override
    public final int getUploadInterval() {
        // Fixed upload interval; getMaxUploadInterval gives the ceiling, four times this value.
        return 30000;
    }

    @Override
    public final int getMaxUploadInterval() {
        return 120000;
    }

    @Override
    public final long getLastUploadTime() {
        // Always 0, and setLastUploadTime discards its argument, so no previous upload time is
        // ever reported.
        return 0;
    }

    @Override
    public final void setLastUploadTime(long lastUploadTime) {
        /* 暂不支持上次上传时间记录功能 */
    }

    @Override
    public final String getUserId() {
        return "";
    }

    @Override
    public final String getDeviceId() {
        return "";
    }

    @Override
    public final String getSessionId() {
        return "";
    }

    @Override
    public final boolean addHeaders(Map<String, String> head) {

        return false;
    }

    @Override
    public final String getPushRegId() {

        return "";
    }

    @Override
    public final void setPushRegId(String pushRegId) {

    }

    @Override
    public final int getUploadMode() {

        return -1;
    }

    @Override
    public boolean isSecurityEnabled() {

        // Security follows the shared SecurityConfig instance rather than a value of its own.
        return SecurityConfig.getInstance().isEnabled();
    }

    @Override
    public boolean isUploadEnabled() {

        return true;
    }

    @Override
    public String getDefaultSwitchConfig() {

        // Default switch JSON sets isWaOn to the string "1"; setSwitchConfig ignores updates, so
        // this default stands.
        return "{\"isWaOn\" : \"1\"}";
    }

    @Override
    public void setSwitchConfig(String val) {

    }

    @Override
    public String getNetworkType() {

        return APNUtil.getNetworkState(context).getName();
    }

    @Override
    public boolean isWifi() {

        // Network state is queried afresh on each call, and only the WIFI enum value counts as
        // Wi-Fi.
        return APNUtil.getNetworkState(context) == APNUtil.NetworkState.WIFI;
    }

    @Override
    public String getUninstallStatUrl() {

        return context.getResources().getString(R.string.uninstall_stat_url);
    }

    @Override
    public String getPushServiceClassName() {

        return NotificationsPushService.class.getName();
    }
}
