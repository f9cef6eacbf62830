/*
 * The saved time lives in Prefs.RESERVERD. Both checks read it and saveUpLastTime overwrites it,
 * so on a given start both checks must run before saveUpLastTime to see the previous value.
 */
package cn.dallevan.base.utils;

import android.content.pm.PackageInfo;

import cn.dallevan.base.utils.pref.Prefs;

/**
 * Tells the first start after a fresh install or an overwrite install, by comparing the package's
 * last update time with the one saved at the previous start.
 */
public class AppUtil {

    private static final String KEY_LAST_UPDATE_TIME = "cn.dallevan.pref.last_update_time";

    private static long lastUpdateTime() {
        try {
            PackageInfo info = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
            return info.lastUpdateTime;
        } catch (Exception e) {
            // A failed lookup reads as 0. isFirstStartAfterOverWrite counts that as a change, and
            // once it is saved the next start looks like a new install.
            return 0;
        }
    }

    /**
     * No time saved yet: this is the first start since the app was installed.
     */
    public static boolean isFirstStartNewInstall() {
        return Prefs.RESERVERD.get(KEY_LAST_UPDATE_TIME, 0L) == 0L;
    }

    /**
     * A time is saved but the package was updated since.
     */
    public static boolean isFirstStartAfterOverWrite() {
        long saved = Prefs.RESERVERD.get(KEY_LAST_UPDATE_TIME, 0L);
        // E.g. a saved time of 1000 and a package time of 2000 give true; a saved time equal to
        // the current one gives false.
        return saved != 0L && saved != lastUpdateTime();
    }

    public static void saveUpLastTime() {
        Prefs.RESERVERD.put(KEY_LAST_UPDATE_TIME, lastUpdateTime());
    }
}
