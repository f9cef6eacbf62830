/*
 * Keeps the component's settings in two places. Tuning values sit in static fields set by the
 * static initializers, and a few of them have setters. Persistent values are read and written
 * through Android SharedPreferences. Every persistent accessor goes through getPrefs with the
 * default name, and every write calls commit, which writes synchronously before returning. The
 * row-id accessors store first, last, saved and sent positions as longs that read as 0 when
 * absent, while the static values live only in memory and return to their defaults on each process
 * start.
 */
package com.wa.base.wa.config;

import android.content.Context;
import android.content.SharedPreferences;
import com.wa.base.wa.core.DebugReporter;

public class Prefs2 {

    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_THREE = 3;
    public static final String PREFS_DEFAULT = "";
    public static final String PREFS_SHARED = "";
    public static final String PREFS_PRIVATE = "";
    public static final String KEY_SIZE_LIMIT = "";
    public static final String KEY_FIRST_ROW_ID = "";
    public static final String KEY_LAST_ROW_ID = "";
    public static final String KEY_SAVED_ROW_ID = "";
    public static final long DEFAULT_BATCH_SIZE = 20l;
    /**
     * Computed in int arithmetic as 345,600,000 and then widened to long, so larger multipliers
     * need a long literal to stay in range.
     */
    public static final long FOUR_DAYS_MILLIS = 4 * 24 * 60 * 60 * 1000;
    /**
     * 100 * 1024 = 102,400. It is the fallback for getSizeLimit and, times four, gives
     * maxBatchSize of 409,600.
     */
    private static final long DEFAULT_SIZE_LIMIT = 100 * 1024;

    static {
        maxItems = 1000;
        minSize = 70;
        // maxFileSize is 1,048,576 bytes and maxTotalSize is ten times that, 10,485,760.
        maxFileSize = 1024 * 1024;
        maxTotalSize = 10 * 1024 * 1024;
        batchCount = 10;
        maxBatchSize = DEFAULT_SIZE_LIMIT * 4;
        // The intervals and the delay are in milliseconds: 300,000 (5 minutes), 900,000 (15
        // minutes) and 15,000 (15 seconds).
        shortInterval = 5 * 60 * 1000l;
        longInterval = 15 * 60 * 1000l;
        shortDelay = 15 * 1000l;
        expireTime = FOUR_DAYS_MILLIS;
        enabled = false;
    }

    static int maxItems;
    static long minSize;
    static long maxFileSize;
    static long maxTotalSize;
    static int batchCount;
    static long maxBatchSize;
    static long shortInterval;
    static long longInterval;
    static long shortDelay;
    static long expireTime;

    static {
        // The retry count starts at LEVEL_FOUR, which is 4, and setRetryCount can change it.
        retryCount = LEVEL_FOUR;
        debug = false;
    }

    static boolean enabled;
    static int retryCount;
    static boolean debug;

    /**
     * Returns a preferences object only for the shared and private names; any other name yields
     * null. The shared one is opened with MODE_MULTI_PROCESS, which makes Android reload the file
     * when another process has changed it, and the private one uses MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(String prefsName) {
        SharedPreferences prefs = null;
        if (PREFS_SHARED.equals(prefsName)) {
            prefs = DebugReporter.getContext().getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        } else if (PREFS_PRIVATE.equals(prefsName)) {
            prefs = DebugReporter.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getString2(String name, String defValue) {
        return getPrefs(PREFS_DEFAULT).getString(name, defValue);
    }

    /**
     * A null name returns without writing, and a null value removes the key instead of storing it;
     * the other put methods do no null checks.
     */
    public static void putString3(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            getPrefs(PREFS_DEFAULT).edit().remove(name).commit();
        } else {
            getPrefs(PREFS_DEFAULT).edit().putString(name, value).commit();
        }
    }

    public static boolean getBoolean2(String name, boolean defValue) {
        return getPrefs(PREFS_DEFAULT).getBoolean(name, defValue);
    }

    public static void putBoolean2(String name, boolean value) {
        getPrefs(PREFS_DEFAULT).edit().putBoolean(name, value).commit();
    }

    public static long getLong2(String name, long defValue) {
        return getPrefs(PREFS_DEFAULT).getLong(name, defValue);
    }

    public static void putLong7(String name, long value) {
        getPrefs(PREFS_DEFAULT).edit().putLong(name, value).commit();
    }

    public static void remove2(String name) {
        getPrefs(PREFS_DEFAULT).edit().remove(name).commit();
    }

    public static long getSizeLimit() {
        // Falls back to DEFAULT_SIZE_LIMIT (102,400) when the key has never been written.
        return getPrefs(PREFS_DEFAULT).getLong(KEY_SIZE_LIMIT, DEFAULT_SIZE_LIMIT);
    }

    public static void setSizeLimit(long limit) {
        getPrefs(PREFS_DEFAULT).edit().putLong(KEY_SIZE_LIMIT, limit).commit();
    }

    public static long getFirstRowId() {
        // Each row id reads as 0 until it is first set.
        return getPrefs(PREFS_DEFAULT).getLong(KEY_FIRST_ROW_ID, 0);
    }

    public static void setFirstRowId(long rowId) {
        getPrefs(PREFS_DEFAULT).edit().putLong(KEY_FIRST_ROW_ID, rowId).commit();
    }

    public static long getLastRowId() {
        return getPrefs(PREFS_DEFAULT).getLong(KEY_LAST_ROW_ID, 0);
    }

    public static void setLastRowId(long rowId) {
        getPrefs(PREFS_DEFAULT).edit().putLong(KEY_LAST_ROW_ID, rowId).commit();
    }

    public static long getSavedRowId() {
        return getPrefs(PREFS_DEFAULT).getLong(KEY_SAVED_ROW_ID, 0);
    }

    public static void setSavedRowId(long rowId) {
        getPrefs(PREFS_DEFAULT).edit().putLong(KEY_SAVED_ROW_ID, rowId).commit();
    }

    /**
     * Removing the key rather than writing 0 leaves it absent, and getSavedRowId then reports its
     * default of 0.
     */
    public static void clearSavedRowId() {
        getPrefs(PREFS_DEFAULT).edit().remove(KEY_SAVED_ROW_ID).commit();
    }

    /**
     * The get, set and clear methods for the sent row id share one literal key, so changing it in
     * one of them means changing it in all three.
     */
    public static long getSentRowId() {
        return getPrefs(PREFS_DEFAULT).getLong("", 0);
    }

    public static void setSentRowId(long rowId) {
        getPrefs(PREFS_DEFAULT).edit().putLong("", rowId).commit();
    }

    public static void clearSentRowId() {
        getPrefs(PREFS_DEFAULT).edit().remove("").commit();
    }

    /**
     * Returns the int field widened to long, while setMaxItems takes an int.
     */
    public static long getMaxItems() {
        return maxItems;
    }

    /**
     * The static setters change values only in memory for the running process; nothing here
     * persists them.
     */
    public static void setMaxItems(int value) {
        maxItems = value;
    }

    public static long getMinSize() {
        return minSize;
    }

    public static void setMinSize(long value) {
        minSize = value;
    }

    public static long getMaxFileSize() {
        return maxFileSize;
    }

    public static long getMaxTotalSize() {
        return maxTotalSize;
    }

    public static int getBatchCount() {
        return batchCount;
    }

    public static long getMaxBatchSize() {
        return maxBatchSize;
    }

    public static long getShortInterval() {
        return shortInterval;
    }

    public static long getLongInterval() {
        return longInterval;
    }

    public static long getShortDelay() {
        return shortDelay;
    }

    public static long getExpireTime() {
        return expireTime;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int value) {
        retryCount = value;
    }

    /**
     * debug starts false and, here, is only read back through isDebug.
     */
    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

}
