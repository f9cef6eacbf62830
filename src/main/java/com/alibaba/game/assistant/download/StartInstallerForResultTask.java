package com.alibaba.game.assistant.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

/**
 * Starts the installer for a result under requestCode. The outcome is matched back to its record
 * by InstallManager.onInstallResult.
 */
final class StartInstallerForResultTask extends PriorityRunnable {

    final Intent intent;

    final Activity activity;

    final int requestCode;

    /**
     * Instantiates a new Start installer for result task.
     *
     * @param queue       the queue
     * @param intent      the intent
     * @param activity    the activity
     * @param requestCode the request code
     */
    StartInstallerForResultTask(NGRunnableEnum queue, Intent intent, Activity activity, int requestCode) {
        super(queue);
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void run() {
        try {
            // Asks the installer to return its outcome, with a failure code in
            // EXTRA_INSTALL_RESULT. This extra requires API 14.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

            // A failed start is only logged. The pending record stays registered under its code.
            InstallManager.LOG.logException(e);
        }
    }
}
