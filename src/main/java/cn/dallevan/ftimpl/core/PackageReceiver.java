/*
 * Handles package broadcasts by logging the action and reporting an install event with the package
 * name, taken as the scheme-specific part of the package data URI.
 */
package cn.dallevan.ftimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

/**
 * 监听应用的安装与卸载，上报安装事件
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart();
        LogHelper.d("PackageReceiver", intent.getAction() + ":" + pkg);
        // Any action other than PACKAGE_ADDED is reported as remove.
        LogHelper.stat(BizStat.EVENT_APP_INSTALL)
                .putExtra("action", Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? "add" : "remove")
                .putExtra("pkg", pkg)
                .report();
    }
}
