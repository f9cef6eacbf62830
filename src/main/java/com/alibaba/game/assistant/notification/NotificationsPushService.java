/*
 * Service that never binds. Each start command is read on the main thread, and its work is handed
 * to NotificationIntentTask on the thread pool. showNotifications stores each result through
 * NotificationDao, inserting it or updating it by code, then posts it through showNotification. A
 * tap on the notification leads back through NavigatorService, and all posting goes through
 * PushMsgController.
 */
package com.alibaba.game.assistant.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;

import java.util.List;

/**
 * 推送通知服务：推送消息存入 notifications_tb 并显示为系统通知；也可按 code 显示已存的通知
 */
public class NotificationsPushService extends Service {

    static final Logger LOG = Logger.getLogger(NotificationsPushService.class.getName());

    static final String CHANNEL_ID = "push";

    NotificationDao notificationDao;

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAO is fetched once per service instance and then used by showNotifications.
        notificationDao = NotificationDao.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The command is the extra bundle_push_msg_action (sent by PushMsgController), else the action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra("bundle_push_msg_action");
        if (action == null) {
            action = intent.getAction();
        }
        ThreadPool.execute(new NotificationIntentTask(this, NGRunnableEnum.OTHER, intent, action));
        // START_NOT_STICKY means that if the process is killed, the service is not restarted to
        // redo pending commands.
        return START_NOT_STICKY;
    }

    void prepareNotification() {
        // Channels exist only from Android 8.0; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            PushMsgController.getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Each result is stored (a known code is updated) and then shown.
     */
    void showNotifications(List<NotificationResult> results) {
        for (NotificationResult result : results) {
            NotificationRecord record = new NotificationRecord(result.id, result.subtype, result.title, result.summary,
                    result.displayTime, result.targetLocation, 0, result.startTime, result.endTime,
                    result.showStartTime, result.showEndTime, result.iconUrl);
            // A result whose code is already stored updates that record instead of adding a second
            // one, and the notification is shown again either way.
            if (notificationDao.queryByCode(record.code) == null) {
                notificationDao.insert(record);
            } else {
                notificationDao.updateRecord(record);
            }
            showNotification(record);
        }
    }

    /**
     * A tap goes through NavigatorService, which opens the app with the target url and counts the click.
     */
    void showNotification(NotificationRecord record) {
        Intent intent = new Intent(this, NavigatorService.class);
        intent.putExtra("notifications_targert_location", record.url);
        intent.putExtra("notifications_id", record.code);
        // The type is sent as a long, so the receiver has to read it with a long getter.
        intent.putExtra("notification_target_type", (long) record.type);
        intent.putExtra("notification_stat_type", "push");
        // The request code is the record's code, so each code keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when the same code is shown again.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(record.title)
                .setContentText(record.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, record.code, intent, flags))
                .build();
        // The record's code is passed to PushMsgController as the notification's key.
        PushMsgController.showNotification(record.code, notification);
    }
}
