/*
 * init must run first, since every accessor reads the stored context. Before init, appContext and
 * application give null and the other accessors throw NullPointerException.
 */
package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Holds the application context given at SDK start, and the system services read from it.
 */
public class AppContextHelper {

    private static Context sAppContext;

    public static void init(Context context) {
        // The application context is kept because it lives as long as the process; the given
        // context is used only when it has no application context.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static Application application() {
        // Throws ClassCastException if init fell back to a context that is not an Application.
        return (Application) sAppContext;
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return sAppContext.getContentResolver();
    }

    public static TelephonyManager telephonyManager() {
        return (TelephonyManager) sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager wifiManager() {
        // Asked again through getApplicationContext so the Wi-Fi service comes from the
        // application context even after a fallback in init.
        return (WifiManager) sAppContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WindowManager windowManager() {
        return (WindowManager) sAppContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static Resources resources() {
        return sAppContext.getResources();
    }

    public static PackageManager packageManager() {
        return sAppContext.getPackageManager();
    }

    public static String packageName() {
        return sAppContext.getPackageName();
    }
}
