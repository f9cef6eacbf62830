/*
 * Installs MultiDex on a background thread when the base context is attached, holding a one-permit
 * semaphore until the install finishes. acquire() blocks callers until then, and they must call
 * release() afterwards to pass the permit on.
 */
package cn.dallevan.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import java.util.concurrent.Semaphore;

/**
 * 该类用于在后台线程安装 Multi Dex
 */
public class FTSdkApplication extends Application {
    final Semaphore semaphore = new Semaphore(1);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        try {
            // Taken before the thread starts, so any acquire() call made after this waits for the
            // install to finish.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(FTSdkApplication.this);
                semaphore.release();
            }
        }).start();
    }

    public void acquire() throws InterruptedException {
        semaphore.acquire();
    }

    public void release() {
        semaphore.release();
    }
}
