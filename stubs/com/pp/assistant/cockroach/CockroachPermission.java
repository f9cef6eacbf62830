// Stand-in for the keep-alive library (cockroach), which no registry serves. The host grants the
// keep-alive permission as soon as the installer has run.
package com.pp.assistant.cockroach;

import android.content.Context;

public final class CockroachPermission {

    static volatile boolean started;

    private CockroachPermission() {
    }

    public static void enforcePermission(Context context, PermissionCallback callback) {
        if (CockroachInstaller.installed) {
            callback.onSuccess();
        } else {
            callback.onException();
        }
    }

    public static void start(Context context) {
        started = CockroachInstaller.installed;
    }
}
