/*
 * Records activation and startup of an Activity as statistics events through one shared helper.
 */
package cn.brivovia.library.stat;

import android.app.Activity;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 应用激活与启动统计
 */
public class AppStat {

    public static void onActivate(Activity activity) {
        record("app_activate", activity);
    }

    public static void onStartup(Activity activity) {
        record("app_startup", activity);
    }

    private static void record(String action, Activity activity) {
        // page carries the fully qualified class name, for example com.example.MainActivity, not a
        // title.
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE,
                StatEvent.create(action).put("page", activity.getClass().getName()));
    }
}
