/*
 * Runnable that sendNotification posts to the main-thread handler, so deliverNotification always
 * runs on the main thread whichever thread sent the notification.
 */
package com.selberix.framework.basic;

class NotificationTask implements Runnable {

    final Environment environment;

    final Notification notification;

    NotificationTask(Environment environment, Notification notification) {
        this.environment = environment;
        this.notification = notification;
    }

    @Override
    public void run() {
        environment.deliverNotification(notification);
    }
}
