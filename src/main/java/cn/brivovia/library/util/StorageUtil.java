/*
 * Gives the absolute path of the external storage root as a plain string.
 */
package cn.brivovia.library.util;

import android.os.Environment;

/**
 * 存储路径
 */
public class StorageUtil {

    /**
     * 外部存储根目录
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
