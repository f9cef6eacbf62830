/*
 * Singleton factory that reuses the notification notifier already registered in DownloadManager
 * for a record's downloadId instead of building a second one. On reuse, create swaps in the given
 * inner notifier; otherwise it builds a fresh NotificationStateChangeNotifier.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;

public class NotificationNotifierFactory implements NotificationStateChangeNotifier.Factory {

    /**
     * Gets download notifier factory.
     *
     * @return the download notifier factory
     */
    public static NotificationNotifierFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final NotificationNotifierFactory INSTANCE = new NotificationNotifierFactory();
    }

    @Override
    public NotificationStateChangeNotifier create(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        int key = record.downloadId;
        NotificationStateChangeNotifier stateChangeNotifier = get(key);
        if (stateChangeNotifier == null) {
            stateChangeNotifier = new NotificationStateChangeNotifier(context, record, notifier);
        } else {
            stateChangeNotifier.setNotifier(notifier);
        }
        return stateChangeNotifier;
    }

    @Override
    public NotificationStateChangeNotifier get(int key) {
        // 从DownloadManager中获取已注册的notifier
        IDownloadStateChangeNotifier notifier = DownloadManager.getInstance().getNotifier(key);
        // No registered notifier, or one of another IDownloadStateChangeNotifier type, yields
        // null, which makes create build a new one.
        if (notifier instanceof NotificationStateChangeNotifier) {
            return (NotificationStateChangeNotifier) notifier;
        }
        return null;
    }
}
