/*
 * A Handler that passes each message to a Handler.Callback it holds only weakly, so it does not
 * keep the callback reachable. Once the callback is collected, messages are dropped.
 */
package com.youku.auth.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakHandler extends Handler {

    // Handler.Callback的弱引用
    private WeakReference<Callback> callbackRef;
    private boolean callbackEnabled;

    public NoLeakHandler(Callback callback) {
        callbackRef = new WeakReference<Callback>(callback);
        callbackEnabled = true;
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null && callbackEnabled) {
            callback.handleMessage(msg);
        }
    }
}
