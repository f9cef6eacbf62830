package cn.brivovia.library.optsurvive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

/**
 * 通知监听服务。用户授予通知使用权后系统会绑定它，应用进程因此更易存活
 */
public class NotificationCollectorService extends NotificationListenerService {

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static void openNotificationAccessSettings(Context context) {
        Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 本服务是否已获通知使用权
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        String self = new ComponentName(context, NotificationCollectorService.class).flattenToString();
        for (String name : enabled.split(":")) {
            if (self.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
