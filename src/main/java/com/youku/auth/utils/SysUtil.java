/*
 * Thin wrappers over PackageManager, AuthManager and SecurityUtil that look up app labels,
 * signatures, keys and installed components, plus a short toast.
 */
package com.youku.auth.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.youku.auth.AuthManager;

public class SysUtil {
    /**
     * Where this app's key sits in the Security Guard store.
     */
    public static final int APP_KEY_INDEX = 0;

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package is not installed.
            return "";
        }
    }

    /**
     * MD5 of the package's signing certificate key.
     */
    public static String getAppSign(Context context, String packageName) {
        return SecurityUtil.getCertificateMd5(context, packageName);
    }

    public static String getAuthAppId() {
        return AuthManager.getInstance().getAuthAppId();
    }

    public static String getAppKey() {
        // Reads AuthManager's context, so that must be set before this is called.
        return SecurityUtil.getAppKey(AuthManager.getInstance().getContext(), APP_KEY_INDEX);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasActivity(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // The intent names one component, so resolveActivity gives null when that activity does
        // not exist.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static void showToast(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
