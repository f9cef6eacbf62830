/*
 * Reports the device's available RAM as a readable size, using StorageInfo.formatSize.
 */
package cn.dallevan.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory facts.
 */
public class MemoryInfo {

    /**
     * Free RAM, formatted like StorageInfo.formatSize.
     */
    public static String getFreeRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes and covers the whole system, not just this process.
        return StorageInfo.formatSize(info.availMem);
    }
}
