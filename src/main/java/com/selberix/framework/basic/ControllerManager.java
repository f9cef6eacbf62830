/*
 * Routes messages to controllers. registerControllers fills two maps, message to class name and
 * class name to module id. handleMessage and handleMessageSync follow those maps to the module
 * entry and then to a controller instance cached per class. The asynchronous path is entered from
 * MessageTask on the main thread. For a module that is not loaded, it comes back through the
 * queued MessageTask once loading ends. The synchronous path runs on the caller's thread. All map
 * access holds this object's lock, but controllers run outside it.
 */
package com.selberix.framework.basic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selberix.framework.module.AbstractModuleEntry;
import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.module.ModuleManager;

import java.util.HashMap;

/**
 * Maps each message to the controller class registered for it. A controller is created through its
 * module entry on its first message and kept for later ones.
 */
public class ControllerManager {

    private static final String TAG = "ControllerManager";

    private final Context context;

    private final ModuleManager moduleManager;

    /**
     * message -> controller class
     */
    private final HashMap<String, String> messageControllers = new HashMap<String, String>();

    /**
     * controller class -> module id
     */
    private final HashMap<String, String> controllerModules = new HashMap<String, String>();

    /**
     * Maps class name to controller. Each class is created once by its module entry and reused for
     * every later message.
     */
    private final HashMap<String, IController> controllers = new HashMap<String, IController>();

    public ControllerManager(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.moduleManager = moduleManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null array registers nothing; a later registration of a message replaces the earlier one.
     */
    public synchronized void registerControllers(String moduleId, ControllerData[] controllerDatas) {
        if (controllerDatas == null) {
            return;
        }
        for (ControllerData controllerData : controllerDatas) {
            // The class is tied to its module even when it lists no messages.
            controllerModules.put(controllerData.id, moduleId);
            if (controllerData.messages != null) {
                for (String message : controllerData.messages) {
                    messageControllers.put(message, controllerData.id);
                }
            }
        }
    }

    /**
     * Runs on the main thread. When the controller's module is not loaded yet, the message waits
     * for the load and is handled after it; a failed load drops it.
     */
    void handleMessage(String message, Bundle data, IResultListener listener) {
        String className = getControllerClass(message);
        if (className == null) {
            Log.w(TAG, "no controller for message " + message);
            return;
        }
        IModuleEntry entry = moduleManager.getModuleEntry(getModuleId(className));
        // When the module is loaded, the controller runs now. Otherwise a MessageTask is queued
        // with the module entry; its run() calls this method again, which then finds the entry
        // loaded.
        if (entry.isLoaded()) {
            getController(className, entry).handleMessage(message, data, listener);
        } else {
            ((AbstractModuleEntry) entry).loadAndRun(new MessageTask(this, message, data, listener));
        }
    }

    /**
     * Runs on the caller's thread; null when no controller handles the message.
     */
    Bundle handleMessageSync(String message, Bundle data) {
        String className = getControllerClass(message);
        if (className == null) {
            Log.w(TAG, "no controller for message " + message);
            return null;
        }
        IModuleEntry entry = moduleManager.getModuleEntry(getModuleId(className));
        return getController(className, entry).handleMessageSync(message, data);
    }

    private synchronized String getControllerClass(String message) {
        return messageControllers.get(message);
    }

    private synchronized String getModuleId(String className) {
        return controllerModules.get(className);
    }

    private synchronized IController getController(String className, IModuleEntry entry) {
        IController controller = controllers.get(className);
        // The check and the creation happen under one lock, so two threads asking for the same
        // class at once get the same instance rather than two.
        if (controller == null) {
            controller = entry.loadController(className);
            controllers.put(className, controller);
        }
        return controller;
    }
}
