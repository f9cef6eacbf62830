/*
 * Reads display metrics, OpenGL ES support and the app's target SDK from a given Context.
 */
package cn.dallevan.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.util.DisplayMetrics;

/**
 * Screen and platform facts of the device.
 */
public class DeviceInfo {

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken from the context's resources, so the numbers follow the current orientation, e.g.
        // "1920x1080" in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The OpenGL ES version the device supports, e.g. "3.2".
     */
    public static String getGlEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // ConfigurationInfo builds this string from the packed major and minor version it reports.
        return info.getGlEsVersion();
    }

    public static int getTargetSdkVersion(Context context) {
        // This is the app's declared target, not the device's API level.
        return context.getApplicationInfo().targetSdkVersion;
    }
}
