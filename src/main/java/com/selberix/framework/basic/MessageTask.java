/*
 * Immutable snapshot of one asynchronous message. Environment posts it to the main handler, and a
 * loading module entry can hold it until loading ends. run() always goes back through
 * ControllerManager.handleMessage, which repeats the lookup.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * Hands one message to the ControllerManager on the main thread.
 */
class MessageTask implements Runnable {

    final ControllerManager controllerManager;

    final String message;

    final Bundle data;

    final IResultListener listener;

    MessageTask(ControllerManager controllerManager, String message, Bundle data, IResultListener listener) {
        this.controllerManager = controllerManager;
        this.message = message;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        controllerManager.handleMessage(message, data, listener);
    }
}
