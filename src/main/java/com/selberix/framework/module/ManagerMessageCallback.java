/*
 * Main-looper callback for ModuleManager. MSG_LOAD_MODULE looks up the entry for the ModuleInfo in
 * the message and submits a LoadModuleTask to the single-thread executor. MSG_CACHE_MODULE, which
 * that task posts back, calls triggerCache on the loaded entry.
 */
package com.selberix.framework.module;

import android.os.Handler;
import android.os.Message;

import com.selberix.framework.tools.Logger;

class ManagerMessageCallback implements Handler.Callback {

    final ModuleManager manager;

    ManagerMessageCallback(ModuleManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case ModuleManager.MSG_LOAD_MODULE:
                ModuleInfo moduleInfo = (ModuleInfo) msg.obj;
                AbstractModuleEntry entry = (AbstractModuleEntry) manager.getModuleEntry(moduleInfo.getId());
                Logger.info("ModuleLoader", "submit load task:" + moduleInfo.getId());
                manager.executor.submit(new LoadModuleTask(this, entry));
                break;
            case ModuleManager.MSG_CACHE_MODULE:
                AbstractModuleEntry loadedEntry = (AbstractModuleEntry) msg.obj;
                loadedEntry.triggerCache();
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
