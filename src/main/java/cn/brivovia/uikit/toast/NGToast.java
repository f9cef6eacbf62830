/*
 * Shows a short toast with the AppEnvironment context from any thread. A call off the main thread
 * is posted as a ShowTask that calls show again, this time on the main thread, where the direct
 * branch runs.
 */
package cn.brivovia.uikit.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.brivovia.library.env.AppEnvironment;

/**
 * 短时提示，任何线程都可调用，在主线程显示
 */
public class NGToast {

    /**
     * Bound to the main looper, so everything posted through it runs on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppEnvironment.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new ShowTask(text));
        }
    }

    /**
     * 同 show
     */
    public static void showText(String text) {
        show(text);
    }

    static class ShowTask implements Runnable {

        final String text;

        ShowTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            show(text);
        }
    }
}
