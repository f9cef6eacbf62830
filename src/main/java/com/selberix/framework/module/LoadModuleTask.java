/*
 * Runs an entry's load on the manager's executor and, on success, posts MSG_CACHE_MODULE with the
 * entry to the manager's main-looper handler, so triggerCache runs on that thread.
 */
package com.selberix.framework.module;

import android.os.Message;

class LoadModuleTask implements Runnable {

    final ManagerMessageCallback callback;

    final AbstractModuleEntry entry;

    LoadModuleTask(ManagerMessageCallback callback, AbstractModuleEntry entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (entry.loadModule()) {
            Message msgCache = Message.obtain();
            msgCache.what = ModuleManager.MSG_CACHE_MODULE;
            msgCache.obj = entry;
            callback.manager.handler.sendMessage(msgCache);
        }
    }
}
