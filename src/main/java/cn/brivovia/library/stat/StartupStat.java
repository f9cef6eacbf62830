/*
 * Sends one startup_time event whose cost is the elapsed-realtime gap between process start and
 * this call.
 */
package cn.brivovia.library.stat;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 启动耗时统计：进程启动到 record 的毫秒数
 */
public class StartupStat {

    public static void record() {
        StatEvent event = StatEvent.create("startup_time");
        // Process.getStartElapsedRealtime exists only from API 24 (N); on older devices the event
        // is still sent, without a cost field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both values use the same elapsedRealtime clock: a start at 10000 and a call at 12500
            // give cost "2500".
            event.put("cost", String.valueOf(SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()));
        }
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE, event);
    }
}
