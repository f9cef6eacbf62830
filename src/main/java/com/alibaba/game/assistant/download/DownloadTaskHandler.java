/*
 * Reports one install statistic by casting the message to InstallStatItem and passing its type,
 * item id and value to StatReporter.
 */
package com.alibaba.game.assistant.download;

import cn.brivovia.library.stat.StatReporter;

import com.selberix.framework.basic.FrameworkMessage;

/**
 * 下载任务的统计：InstallStatTask 在线程池里把安装统计项交给它上报
 */
class DownloadTaskHandler {

    void processCount(FrameworkMessage message) {
        InstallStatItem item = (InstallStatItem) message;
        StatReporter.report(item.type, item.itemId, item.value);
    }
}
