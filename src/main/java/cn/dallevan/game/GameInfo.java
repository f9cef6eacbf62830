/*
 * Reads the host app's version and manifest meta-data through the PackageManager. Every method
 * swallows lookup failures and returns a fallback instead: "" or 0 for the version, null for
 * meta-data.
 */
package cn.dallevan.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;

/**
 * Facts about the game (the host app): its version and its manifest meta-data.
 */
public class GameInfo {

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            String name = packageInfo().versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The meta-data value as text (numbers too); null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Uses the given context's package manager and package name rather than
            // AppContextHelper, unlike the version methods.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the typed value, so a numeric meta-data entry such as 42 comes
            // back as the text "42". A missing metaData bundle or a missing key gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
