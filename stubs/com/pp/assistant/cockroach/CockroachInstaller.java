// Stand-in for the keep-alive library (cockroach), which no registry serves. A host without a
// device has no process to revive, so install only records that keep-alive is on.
package com.pp.assistant.cockroach;

import android.content.Context;

public final class CockroachInstaller {

    static volatile Context appContext;
    static volatile Class<?> reviveTarget;
    static volatile boolean debug;
    static volatile boolean installed;

    private CockroachInstaller() {
    }

    /**
     * reviveTarget is the component started again after the process dies; null for the launcher.
     */
    public static void init(Context context, Class<?> target, boolean debugMode) {
        appContext = context.getApplicationContext();
        reviveTarget = target;
        debug = debugMode;
    }

    public static void install(Context context) {
        installed = appContext != null;
    }

    public static boolean isInstalled() {
        return installed;
    }
}
