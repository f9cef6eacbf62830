/*
 * Starts a download with the app context. The caller's notifier is wrapped in a notification
 * notifier from the factory, so state changes also update the download notification.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;

import cn.brivovia.library.env.AppEnvironment;

/**
 * 下载入口：状态同时交给调用方与下载通知
 */
public class DownloadHelper {

    public static void addTask(SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        Context context = AppEnvironment.getInstance().getContext();
        NotificationStateChangeNotifier stateNotifier = NotificationNotifierFactory.getInstance().create(context, record, notifier);
        DownloadManager.getInstance().addTask(context, record, stateNotifier);
    }
}
