// Stand-in for the WA SDK's debug reporter and context holder.
package com.wa.base.wa.core;

import android.content.Context;
import android.util.Log;

import cn.brivovia.library.module.WaConfig;

public class DebugReporter {
    private static final DebugReporter INSTANCE = new DebugReporter();

    public static DebugReporter getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return WaConfig.getInstance().getContext();
    }

    public void report(String message) {
        Log.w("WaDebug", message);
    }

    public void reportError(String message) {
        Log.e("WaDebug", message);
    }
}
