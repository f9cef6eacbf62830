/*
 * Reports start and result events for SDK init and login, plus the exit result. Each method builds
 * a StatEvent with a fixed action, turns int codes into strings with String.valueOf, and sends it
 * through the event-package StatReporter under BIZ_TYPE.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 游戏 SDK 的初始化、登录、退出统计。code 0 成功
 */
public class SdkStat {

    public static void onInitStart() {
        report(StatEvent.create("sdk_init_start"));
    }

    public static void onInitResult(int code, String message) {
        report(StatEvent.create("sdk_init_result").put("code", String.valueOf(code)).put("msg", message));
    }

    public static void onLoginStart() {
        report(StatEvent.create("sdk_login_start"));
    }

    public static void onLoginResult(int code, String token, String message) {
        // Unlike the init result, the login result also carries the token.
        report(StatEvent.create("sdk_login_result").put("code", String.valueOf(code)).put("token", token)
                .put("msg", message));
    }

    public static void onExitResult(int code) {
        report(StatEvent.create("sdk_exit_result").put("code", String.valueOf(code)));
    }

    private static void report(StatEvent event) {
        cn.brivovia.library.stat.event.StatReporter.report(StatReporter.BIZ_TYPE, event);
    }
}
