/*
 * Receives a broadcast, reads the module id from the extra flashbuild_key_moduleid, and starts a
 * new thread running FlashbuildTask. The install therefore runs off the thread that delivers
 * broadcasts.
 */
package com.selberix.framework.module.flashbuild;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <br>Description:
 * 当升级更新安装flashbuild闪电包时，接收到的消息广播
 * 接收到消息，会启动一个线程FlashbuildTask进行模块数据的更新处理
 */
public class FlashbuildReceiver extends BroadcastReceiver {

    public static final String ACTION_FLASHINSTALL = "cn.brivovia.gundam.flashinstall";

    public static final String KEY_MODULE_ID = "flashbuild_key_moduleid";

    public FlashbuildReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent throws. A missing extra gives a null id, which the installer ignores.
        if(intent == null) {
            throw new IllegalArgumentException("FlashbuildReceiver receive null data");
        }
        String moduleId = intent.getStringExtra(KEY_MODULE_ID);

        // The intent action is not compared with ACTION_FLASHINSTALL, so any delivered intent
        // starts an install.
        FlashbuildTask task = new FlashbuildTask(this, context, moduleId);
        Thread thread = new Thread(task);
        thread.start();
    }
}
