/*
 * NotificationListenerService subclass with no overrides of its own, plus a static helper that
 * opens the system screen where the user grants notification access.
 */
package cn.brivovia.library.optsurvive;

import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;

/**
 * 通知监听服务。用户授予通知使用权后系统会绑定它，应用进程因此更易存活
 */
public class NotificationCollectorService extends NotificationListenerService {

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static void openNotificationAccessSettings(Context context) {
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Needed when the context is not an Activity, such as the Application context, where
        // startActivity without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
