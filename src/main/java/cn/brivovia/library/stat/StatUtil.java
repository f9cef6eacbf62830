/*
 * Builds H5 booking and share events and queues them under BIZ_TYPE through the private report
 * helper. Nothing leaves the process until some caller flushes.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.StatEvent;

import java.util.Map;

/**
 * H5 业务统计：预约与分享
 */
public class StatUtil {

    public static void statBookGame(String gameId, String gameName, String phone) {
        report(StatEvent.create("book_game").put("game_id", gameId).put("game_name", gameName).put("phone", phone));
    }

    /**
     * 分享参数原样记录
     */
    public static void statShare(Map<String, String> params) {
        StatEvent event = StatEvent.create("share");
        // Keys and values are copied in the map's own iteration order; params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        report(event);
    }

    private static void report(StatEvent event) {
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE, event);
    }
}
