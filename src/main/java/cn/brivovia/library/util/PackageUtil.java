/*
 * Compares an apk file on disk with the installed package of the same name, through the package
 * manager of the shared context from AppEnvironment.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.brivovia.library.env.AppEnvironment;

/**
 * 安装包信息
 */
public class PackageUtil {

    /**
     * apk 的包已安装且版本号相同
     */
    public static boolean isApkInstalled(String apkPath) {
        Context context = AppEnvironment.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        // A file that cannot be read as an apk gives no archive info, so the answer is false.
        if (archive == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            // Only versionCode is compared: archive 12 against installed 12 gives true, 13 against
            // 12 gives false.
            return installed.versionCode == archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
