/*
 * Gives the host app's package name from the shared application context.
 */
package cn.dallevan.base.utils;

/**
 * Package facts of the host app.
 */
public class PackageUtil {

    public static String getPackageName() {
        return AppContextHelper.appContext().getPackageName();
    }
}
