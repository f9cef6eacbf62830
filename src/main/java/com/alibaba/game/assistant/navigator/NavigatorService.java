/*
 * Handles a started command, such as a notification tap, by bringing the app forward. If a
 * MainActivity is current and not finishing, it sends ACTION_MAIN; otherwise it sends
 * ACTION_LAUNCH. The new intent copies the incoming flags and extras. Only after the activity
 * start does it dismiss a completed-install notification and record a click statistic. Binding is
 * not supported.
 */
package com.alibaba.game.assistant.navigator;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.brivovia.library.stat.StatApi;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.download.NotificationStateChangeNotifier;
import com.alibaba.game.assistant.download.SimpleDownloadRecord;
import com.selberix.framework.basic.FrameworkFacade;

public class NavigatorService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, and this check
        // covers that case.
        if (intent != null) {
            Activity act = FrameworkFacade.getInstance().getEnvironment().getCurrentActivity();
            Intent appIntent;
            // instanceof is false for a null activity, so having no current activity leads to
            // ACTION_LAUNCH.
            boolean hasForegroundActivities = act instanceof MainActivity && !act.isFinishing();
            if (hasForegroundActivities) {
                appIntent = new Intent(AGNavigator.ACTION_MAIN);
            } else {
                appIntent = new Intent(AGNavigator.ACTION_LAUNCH);
            }
            appIntent.addFlags(intent.getFlags());
            // A service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copies every extra, so the launched activity receives things like the push target
            // location.
            appIntent.putExtras(intent);
            startActivity(appIntent);

            cancelInstallNotification(intent);
            reportNotificationStat(intent);
        }
        return START_STICKY;
    }

    private void reportNotificationStat(Intent intent) {
        if (intent.hasExtra("notifications_id")) {
            // A missing target type is reported as "0".
            int notifyId = intent.getIntExtra("notifications_id", 0);
            long targetType = intent.getLongExtra("notification_target_type", 0);
            String statType = intent.getStringExtra("notification_stat_type");
            StatApi.statNotificationClick(String.valueOf(notifyId), String.valueOf(targetType), statType);
        }
    }

    private void cancelInstallNotification(Intent intent) {
        Bundle downloadBundle = intent.getBundleExtra("InstallManager");
        if (downloadBundle != null) {
            // A missing state reads as -1.
            int installState = downloadBundle.getInt("state", -1);
            if (installState == NotificationStateChangeNotifier.STATE_COMPLETE) {
                SimpleDownloadRecord dr = downloadBundle.getParcelable("SimpleDownloadRecord");
                if (dr != null) {
                    NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(
                            NOTIFICATION_SERVICE);
                    // Cancels the notification by the download record's own id, then closes the
                    // notification shade.
                    nm.cancel(dr.notificationId);

                    // 收起下拉状态栏
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        }
    }
}
