package com.alibaba.game.assistant.download;

import cn.brivovia.library.stat.StatReporter;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;
import cn.brivovia.library.util.PackageUtil;

/**
 * The type Install pkg task.
 */
final class InstallPkgTask extends PriorityRunnable {

    final SimpleDownloadRecord record;

    /**
     * Instantiates a new Install pkg task.
     *
     * @param name   the name
     * @param queue  the queue
     * @param record the record
     */
    InstallPkgTask(String name, NGRunnableEnum queue, SimpleDownloadRecord record) {
        super(name, queue);
        this.record = record;
    }


    @Override
    public void run() {
        // A null record does nothing.
        if (record != null) {
            InstallManager.LOG.info("InstallManager#installPkg");
            // An APK that is already installed is only reported, not reinstalled. The stat value
            // is 1 when the installer will be launched, 0 otherwise.
            boolean isSuccess = PackageUtil.isApkInstalled(record.filePath);
            // stat
            StatReporter.report(1, String.valueOf(record.itemId), !isSuccess ? 1 : 0);
            if
             (!isSuccess) {
                // 直接安装
                InstallManager.launchInstaller(record);
            }
        }
    }
}
