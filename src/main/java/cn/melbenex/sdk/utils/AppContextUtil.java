/*
 * Holds one Context for the whole SDK, set by init and read by the other utilities.
 * getActivityManager and registerReceiver use it directly, so both require init to have run.
 */
package cn.melbenex.sdk.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Holds the application context given at init.
 */
public class AppContextUtil {
    private static Context context;

    public static void init(Context ctx) {
        // The application context lives as long as the process, so keeping it statically does not
        // hold an Activity alive; ctx itself is used only when it has none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        // Returns null before init.
        return context;
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Registers receiver for the given system broadcasts.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String... actions) {
        // With no actions the filter matches no broadcast.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag form is used, and RECEIVER_EXPORTED lets broadcasts from
            // outside the app reach the receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
