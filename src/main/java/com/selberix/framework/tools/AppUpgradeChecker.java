/*
 * Detects that the app's own APK changed since the last check for a given tag. It compares the
 * APK's modify time, and optionally a checksum, with values stored in the "app_upgrade" shared
 * preferences. Keys are the tag plus a suffix, so separate tags track state independently.
 */
package com.selberix.framework.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * 检测app是否被升级，并保存相关数据。
 */
public class AppUpgradeChecker {

    public static final String PREF_NAME = "app_upgrade";
    public static final String SUFFIX_MODIFY_TIME = "_modify_time";
    public static final String SUFFIX_CRC = "_crc";

    /**
     * 保存app的最近修改时间
     *
     * @param startupTag
     *            标志数据，在同一个ctx中，如果startupTag不同，可以保存多个状态数据。 这样，在是否已经升级的情况下，可以做不同的事情
     * @return true表示是刚升级的
     */
    public static boolean checkModifyTime(Context ctx, String startupTag) {
        String myModifyTimeKey = startupTag + SUFFIX_MODIFY_TIME;
        long lastModified = getLastModified(new File(ctx.getApplicationInfo().sourceDir));
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        // -1 means nothing stored yet, so the first check for a tag always reports an upgrade and
        // stores the time.
        long oldLastModified = pref.getLong(myModifyTimeKey, -1);
        if (oldLastModified != lastModified) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(myModifyTimeKey, lastModified);
            commitEditor(editor);
            return true;
        }
        return false;
    }

    /**
     * 保存app的最近修改时间和CRC码
     *
     * @param startupTag
     *            标志数据，在同一个ctx中，如果startupTag不同，可以保存多个状态数据。 这样，在是否已经升级的情况下，可以做不同的事情
     * @return true表示是刚升级的
     */
    public static boolean checkModifyTimeAndCrc(Context ctx, String startupTag) {
        String myModifyTimeKey = startupTag + SUFFIX_MODIFY_TIME;
        String myCrcKey = startupTag + SUFFIX_CRC;
        File sourceApkFile = new File(ctx.getApplicationInfo().sourceDir);
        long lastModified = getLastModified(sourceApkFile);
        long crc = computeCrc(sourceApkFile);

        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        long oldLastModified = pref.getLong(myModifyTimeKey, -1);
        long oldCrc = pref.getLong(myCrcKey, -1);
        // A change in either value rewrites both and returns true.
        if (oldLastModified != lastModified || oldCrc != crc) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(myModifyTimeKey, lastModified);
            editor.putLong(myCrcKey, crc);
            commitEditor(editor);
            return true;
        }
        return false;
    }

    static long computeCrc(File sourceApkFile) {
        long crc = -1;
        try {
            crc = FileChecksum.calculate(sourceApkFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed checksum stays -1 and becomes -2, so it never matches the "not stored" default.
        // Two failing runs then both give -2 and compare equal.
        if (crc == -1)
            crc--;
        return crc;
    }

    static long getLastModified(File file) {
        long lastModifiedTime = file.lastModified();
        // Moves -1 to -2 so a real value can never be mistaken for the missing-key default.
        if (lastModifiedTime == -1) // avoid same as invalid time -1
            lastModifiedTime--;
        return lastModifiedTime;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void commitEditor(SharedPreferences.Editor editor) {
        // apply does not exist before Gingerbread, so older devices write synchronously with
        // commit. Newer ones write asynchronously with apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

}
