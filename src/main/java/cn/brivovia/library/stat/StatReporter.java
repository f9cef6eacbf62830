/*
 * Builds "install" events under BIZ_TYPE and hands all pending events to the event-package
 * StatReporter. That class has the same simple name, so the calls here use its full name.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.StatEvent;

/**
 * 应用统计入口：安装统计，以及退出时交出所有暂存事件
 */
public class StatReporter {

    static final String BIZ_TYPE = "ctBase";

    /**
     * 交出暂存的统计
     */
    public static void report() {
        cn.brivovia.library.stat.event.StatReporter.flush();
    }

    /**
     * 安装统计：type 1 安装前检查，2 无结果地启动安装器，3 安装结果
     */
    public static void report(int type, String id, int value) {
        // Parameters are strings only, so type and value go through String.valueOf; for example,
        // type 3 with value 1 is stored as "3" and "1".
        cn.brivovia.library.stat.event.StatReporter.report(BIZ_TYPE, StatEvent.create("install")
                .put("type", String.valueOf(type))
                .put("id", id)
                .put("value", String.valueOf(value)));
    }
}
