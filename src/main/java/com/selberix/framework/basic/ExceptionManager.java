/*
 * Framework service that logs caught exceptions with their stack traces and tells whether the data
 * partition is nearly full.
 */
package com.selberix.framework.basic;

import android.util.Log;

/**
 * Reports exceptions the framework catches while loading modules.
 */
public class ExceptionManager {

    private static final String TAG = "ExceptionManager";

    /**
     * Below this many free bytes on the data partition the disk counts as full.
     */
    private static final long DISK_FULL_BYTES = 1024 * 1024;

    public void handleException(Exception e) {
        Log.e(TAG, "framework exception", e);
    }

    public static boolean isDiskFull() {
        // getUsableSpace counts the bytes this app may write. The limit is 1024 * 1024 =
        // 1,048,576, so 900,000 free bytes gives true.
        return android.os.Environment.getDataDirectory().getUsableSpace() < DISK_FULL_BYTES;
    }
}
