/*
 * Reports the app's private data directory and whether external storage is mounted for writing.
 */
package cn.dallevan.base.utils;

import android.os.Environment;

/**
 * Storage locations of the host app.
 */
public class StorageUtil {

    /**
     * The app's private data folder, e.g. /data/data/&lt;package&gt;.
     */
    public static String getDataPath() {
        return AppContextHelper.appContext().getApplicationInfo().dataDir;
    }

    public static boolean isSDCardMouted() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
