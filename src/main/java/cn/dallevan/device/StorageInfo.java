/*
 * Reports free bytes of the data partition and of mounted external storage through StatFs, and
 * formats byte counts with binary units.
 */
package cn.dallevan.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Storage facts: free bytes of the internal and external storage.
 */
public class StorageInfo {

    /**
     * E.g. 1536 gives "1.50KB", 0 gives "0B".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or TB is reached, so 1048576 ends at 1.0
        // with unit MB and gives "1.00MB", while anything larger than that range stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 bytes the raw long is printed without decimals; Locale.US keeps the decimal
        // separator a dot on every device locale.
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static long getInternalStorage(Context context) {
        return available(Environment.getDataDirectory());
    }

    /**
     * 0 when no external storage is mounted.
     */
    public static long getExternalStorage(Context context) {
        if (!getSdcardState()) {
            return 0;
        }
        return available(Environment.getExternalStorageDirectory());
    }

    public static boolean getSdcardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * StatFs reads the file system that holds the path, and getAvailableBytes counts the bytes
     * usable by applications.
     */
    private static long available(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBytes();
    }
}
