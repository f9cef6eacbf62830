/*
 * Base controller: it keeps the module entry handed to it, answers synchronous messages with null
 * unless overridden, and ignores notifications by default. It reaches the shared Environment
 * through FrameworkManager.
 */
package com.selberix.framework.basic;

import android.content.Context;
import android.os.Bundle;

import com.selberix.framework.module.IModuleEntry;

/**
 * Base of the module controllers. One instance per class is created on its first message.
 */
public abstract class BaseController implements IController, INotify {

    private IModuleEntry moduleEntry;

    @Override
    public void setModuleEntry(IModuleEntry entry) {
        moduleEntry = entry;
    }

    @Override
    public abstract void handleMessage(String message, Bundle data, IResultListener listener);

    /**
     * Answers null unless a controller overrides it.
     */
    @Override
    public Bundle handleMessageSync(String message, Bundle data) {
        // ControllerManager.handleMessageSync passes this null straight back to the caller.
        return null;
    }

    @Override
    public void onNotify(Notification notification) {
    }

    /**
     * The context of the controller's module entry.
     */
    public Context getContext() {
        // Needs setModuleEntry to have run first, because moduleEntry is null until then.
        return moduleEntry.getContext();
    }

    public Environment getEnvironment() {
        return FrameworkManager.getInstance().getEnvironment();
    }
}
