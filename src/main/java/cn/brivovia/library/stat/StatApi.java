/*
 * Records a notification click as a "notification_click" event with id, target type and stat type,
 * queued under the shared BIZ_TYPE until the next flush.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 通知统计
 */
public class StatApi {

    public static void statNotificationClick(String id, String targetType, String statType) {
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE,
                StatEvent.create("notification_click").put("id", id).put("target_type", targetType)
                        .put("stat_type", statType));
    }
}
