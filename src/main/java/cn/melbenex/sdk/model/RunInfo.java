/*
 * Keeps ten game-run strings in static fields, so every part of the process sees one shared set.
 * init fills them from an InitParam, and each constructor call copies eight of them into a fresh
 * JSONObject. That copy is taken at construction and does not follow later inits. The static
 * helpers read orientation and package version through a Context and return "" when the package
 * lookup fails.
 */
package cn.melbenex.sdk.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.utils.AppContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game run info from InitParam. Like AccountInfo, the fields are shared process-wide and each
 * instance is a JSON snapshot of them.
 */
public class RunInfo extends JSONObject {
    /**
     * All ten start as "" and change only through init.
     */
    private static String gameId = "";
    private static String channelId = "";
    private static String subChannelId = "";
    private static String source = "";
    private static String sdkVer = "";
    private static String serverId = "";
    private static String serverName = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String roleLevel = "";

    /**
     * channelId and subChannelId are not written here, and source goes out under the key "src".
     */
    public RunInfo() {
        try {
            put("gameId", gameId);
            put("sdkVer", sdkVer);
            put("src", source);
            put("serverId", serverId);
            put("serverName", serverName);
            put("roleId", roleId);
            put("roleName", roleName);
            put("roleLevel", roleLevel);
        } catch (JSONException e) {
            //never happen
        }
    }

    /**
     * Empty values are skipped, so later updates keep the fields set earlier.
     */
    public static void init(InitParam param) {
        // Each field is checked on its own, and null also counts as empty. Example: init with
        // gameId "g1" and roleId "", then init with gameId "" and roleId "r9", leaves gameId "g1"
        // and roleId "r9".
        if (!TextUtils.isEmpty(param.gameId)) {
            gameId = param.gameId;
        }
        if (!TextUtils.isEmpty(param.channelId)) {
            channelId = param.channelId;
        }
        if (!TextUtils.isEmpty(param.subChannelId)) {
            subChannelId = param.subChannelId;
        }
        if (!TextUtils.isEmpty(param.bizSrc)) {
            source = param.bizSrc;
        }
        if (!TextUtils.isEmpty(param.sdkVer)) {
            sdkVer = param.sdkVer;
        }
        if (!TextUtils.isEmpty(param.serverId)) {
            serverId = param.serverId;
        }
        if (!TextUtils.isEmpty(param.serverName)) {
            serverName = param.serverName;
        }
        if (!TextUtils.isEmpty(param.roleId)) {
            roleId = param.roleId;
        }
        if (!TextUtils.isEmpty(param.roleName)) {
            roleName = param.roleName;
        }
        if (!TextUtils.isEmpty(param.roleLevel)) {
            roleLevel = param.roleLevel;
        }
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getSubChannelId() {
        return subChannelId;
    }

    public static String getSource() {
        return source;
    }

    public static String getOrientation() {
        // Needs AppContextUtil.init first, because the context is read without a null check.
        int orientation = AppContextUtil.getContext().getResources().getConfiguration().orientation;
        // Every value other than landscape, including ORIENTATION_UNDEFINED, gives "portrait".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        // Flags 0 fetch only the basic PackageInfo, which is enough for the version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception e) {
            // A failed lookup such as NameNotFoundException yields "" rather than an exception.
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            // The version code is returned as a decimal string, for example 42 becomes "42".
            return String.valueOf(packageInfo(context).versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
