/*
 * Runs two self-rescheduling tasks on one background handler thread against the current
 * AbstractStat. setStat replaces the stat and restarts both chains, and setting null removes both
 * pending tasks. Each task reads the stat once per run.
 */
package cn.melbenex.library.aclog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Drives an AbstractStat: flush every logFlushInterval, and send on the high priority interval
 * with a large batch on wifi, or on the low priority interval with a small batch otherwise. The
 * intervals are read again before each run.
 */
public class AcLogStat {
    static final int WIFI_SEND_COUNT = 100;
    static final int MOBILE_SEND_COUNT = 20;
    /**
     * Set by init; isWifi needs it, and without init it reports false.
     */
    private static Context context;
    private static AbstractStat stat;
    private static Handler handler;

    private static final Runnable FLUSH_TASK = new Runnable() {
        @Override
        public void run() {
            AbstractStat s = stat;
            if (s != null) {
                s.flush();
                // Reposts with the interval read now, so a changed interval applies from the next
                // run.
                handler.postDelayed(this, s.logFlushInterval());
            }
        }
    };

    private static final Runnable SEND_TASK = new Runnable() {
        @Override
        public void run() {
            AbstractStat s = stat;
            if (s != null) {
                boolean wifi = isWifi();
                // On wifi 100 entries and the high priority interval, otherwise 20 and the low
                // one.
                s.send(wifi ? WIFI_SEND_COUNT : MOBILE_SEND_COUNT);
                handler.postDelayed(this, wifi ? s.highPrioritySendInterval() : s.lowPrioritySendInterval());
            }
        }
    };

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized void setStat(AbstractStat s) {
        stat = s;
        // The handler thread is made once and kept for later calls.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AcLogStat");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Drops the old stat's pending tasks so two chains never run at once; the first send is
        // immediate, the first flush waits one interval.
        handler.removeCallbacksAndMessages(null);
        if (s != null) {
            handler.postDelayed(FLUSH_TASK, s.logFlushInterval());
            handler.post(SEND_TASK);
        }
    }

    static boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
