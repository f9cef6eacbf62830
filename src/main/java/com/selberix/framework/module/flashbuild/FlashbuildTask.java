/*
 * Runnable that builds a FlashbuildInstaller from the stored context and module id and runs
 * install on whatever thread executes it.
 */
package com.selberix.framework.module.flashbuild;

import android.content.Context;

class FlashbuildTask implements Runnable {
    final Context context;
    final String moduleId;
    final FlashbuildReceiver       receiver;

    FlashbuildTask(FlashbuildReceiver receiver, Context context, String moduleId) {
        this.receiver = receiver;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        FlashbuildInstaller installer = new FlashbuildInstaller(context, moduleId);
        installer.install();
    }
}
