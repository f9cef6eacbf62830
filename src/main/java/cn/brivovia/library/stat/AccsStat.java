/*
 * Builds push-channel statistics events and hands each to the event-package StatReporter under the
 * BIZ_TYPE constant from this package's StatReporter.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 推送通道统计
 */
public class AccsStat {

    public static void statInitTime(long time) {
        // The long time is stringified, since event fields are strings.
        report(StatEvent.create("accs_init").put("time", String.valueOf(time)));
    }

    public static void statRegisterSuccess(String token, String message) {
        // Success and failure share the action "agoo_register" and are told apart by result "1" or
        // "0".
        report(StatEvent.create("agoo_register").put("result", "1").put("token", token).put("msg", message));
    }

    public static void statRegisterFailure(String code, String message) {
        report(StatEvent.create("agoo_register").put("result", "0").put("code", code).put("msg", message));
    }

    private static void report(StatEvent event) {
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE, event);
    }
}
