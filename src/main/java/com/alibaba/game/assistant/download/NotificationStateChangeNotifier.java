/*
 * Wraps another IDownloadStateChangeNotifier. Each callback first updates one system notification
 * for the record, then forwards the same call to the inner notifier, which setNotifier can swap
 * while the download runs. All updates use record.notificationId, so progress, completion and
 * error replace each other in place.
 */
package com.alibaba.game.assistant.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;

/**
 * 下载通知：在 record.notificationId 下显示进度、完成（点击安装）与失败，状态再转给内部的 notifier
 */
public class NotificationStateChangeNotifier implements IDownloadStateChangeNotifier {

    public interface Factory {
        NotificationStateChangeNotifier create(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier);

        NotificationStateChangeNotifier get(int key);
    }

    static final String CHANNEL_ID = "download";

    /**
     * NavigatorService cancels the notification of a record in this state.
     */
    public static final int STATE_COMPLETE = 3;

    final Context context;

    final SimpleDownloadRecord record;

    /**
     * Marked volatile so that a notifier set by setNotifier on one thread is seen by callbacks
     * running on another.
     */
    volatile IDownloadStateChangeNotifier notifier;

    /**
     * The notification is updated only when the percentage changes.
     */
    private int lastPercent = -1;

    public NotificationStateChangeNotifier(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        // Keeps the application context, so the notifier does not hold on to an activity that was
        // passed in.
        this.context = context.getApplicationContext();
        this.record = record;
        this.notifier = notifier;
        // Creating a channel that already exists does not duplicate it on Android, so every new
        // notifier can do it; low importance keeps download updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.download_notification_channel), NotificationManager.IMPORTANCE_LOW);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public void setNotifier(IDownloadStateChangeNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onPrepare() {
        // Reset so the first progress event after a restart always redraws, even at the same
        // percentage as before.
        lastPercent = -1;
        notify(builder(android.R.drawable.stat_sys_download, context.getString(R.string.download_notification_prepare))
                .setOngoing(true)
                .setProgress(0, 0, true));
        notifier.onPrepare();
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
        // Example: 3,500,000 of 10,000,000 bytes gives 35. Multiplying before dividing keeps
        // whole-percent precision, and an unknown length of 0 or less gives 0.
        int percent = fileLength > 0 ? (int) (downloadedBytes * 100 / fileLength) : 0;
        // Only a change in the whole percentage redraws the notification; the inner notifier still
        // gets every event.
        if (percent != lastPercent) {
            lastPercent = percent;
            notify(builder(android.R.drawable.stat_sys_download,
                    context.getString(R.string.download_notification_progress, percent))
                    .setOngoing(true)
                    .setProgress(100, percent, fileLength <= 0));
        }
        notifier.onProgressUpdate(downloadedBytes, fileLength, speed);
    }

    /**
     * A tap on the notification goes through NavigatorService to the activity, which installs the
     * package; NavigatorService then cancels the notification.
     */
    @Override
    public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String uri) {
        Intent intent = new Intent(context, NavigatorService.class);
        intent.putExtra("action_type", InstallManager.INSTALL_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt("state", STATE_COMPLETE);
        bundle.putParcelable("SimpleDownloadRecord", record);
        intent.putExtra(InstallManager.INSTALL_ACTION, bundle);
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier pending intent with the same
        // request code, here the notificationId; FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Unlike the progress notification, the finished one is not ongoing and cancels itself
        // when tapped.
        notify(builder(android.R.drawable.stat_sys_download_done, context.getString(R.string.download_notification_complete))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, record.notificationId, intent, flags)));
        notifier.onComplete(downloadedBytes, fileLength, totalTimeInSeconds, uri);
    }

    @Override
    public void onError(long downloadedBytes, int errorCode) {
        // The engine's error code goes into the text, and the notification becomes dismissible
        // like the completed one.
        notify(builder(android.R.drawable.stat_notify_error, context.getString(R.string.download_notification_error, errorCode))
                .setAutoCancel(true));
        notifier.onError(downloadedBytes, errorCode);
    }

    private NotificationCompat.Builder builder(int icon, String text) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(record.pkgName)
                .setContentText(text)
                .setOnlyAlertOnce(true);
    }

    private void notify(NotificationCompat.Builder builder) {
        getNotificationManager().notify(record.notificationId, builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
