/*
 * Runs one intent-driven notification job on the priority queue given at construction and picks
 * its branch from the action string. For the push-text action it prepares the service, then reads
 * the PushMessage under bundle_push_msg_message. It turns that message into a single
 * NotificationResult and hands it to the service to show. For the show action it loads a stored
 * record by code through the service's dao and shows it. Any exception, including a message id
 * that is not a number, is caught and logged through the service's logger.
 */
package com.alibaba.game.assistant.notification;

import android.content.Intent;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

import java.util.ArrayList;
import java.util.List;

class NotificationIntentTask extends PriorityRunnable {

    final Intent intent;

    final String action;

    final NotificationsPushService service;

    NotificationIntentTask(
            NotificationsPushService service,
            NGRunnableEnum queue,
            Intent intent,
            String action
    ) {
        super(queue);
        this.service = service;
        this.intent = intent;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            if (intent != null) {
                if (NotificationCommands.GET_NOTICE_LIST_TEXT.equals(this.action)) {
                    // Called before the message is read, so it runs even when the intent carries
                    // no message.
                    this.service.prepareNotification();
                    PushMessage message = intent.getParcelableExtra("bundle_push_msg_message");
                    if (message != null) {
                        List<NotificationResult> records = new ArrayList<>();
                        records.add(message.toNotificationResult());
                        this.service.showNotifications(records);
                    }
                } else if ("com.alibaba.game.assistant.notifications.showNotification".equals(this.action)) {
                    Integer notiCode = intent.getIntExtra("notifictionsCode", 0);
                    int showType = intent.getIntExtra("showType", 0);
                    if (showType == 0) {
                        NotificationRecord nr = this.service.notificationDao.queryByCode(notiCode.intValue());
                        if (nr != null) {
                            this.service.showNotification(nr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            NotificationsPushService.LOG.error(e);
        }
    }
}
