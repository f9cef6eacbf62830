package com.alibaba.game.assistant.download;

import android.content.Context;
import android.content.Intent;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

/**
 * The type Start installer task.
 */
final class StartInstallerTask extends PriorityRunnable {

    final Intent intent;

    final Context context;


    /**
     * Instantiates a new Start installer task.
     *
     * @param queue   the queue
     * @param intent  the intent
     * @param context the context
     */
    StartInstallerTask(NGRunnableEnum queue, Intent intent, Context context) {
        super(queue);
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // setFlags drops the NO_HISTORY and SINGLE_TOP flags set by createInstallIntent.
            // NEW_TASK is needed because the context may be the application context rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
            context.startActivity(intent);
        } catch (Exception e) {
            InstallManager.LOG.logException(e);
        }
    }
}
