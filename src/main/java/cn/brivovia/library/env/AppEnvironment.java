/*
 * Singleton holding the application Context that other library code, such as NetworkStateManager,
 * reads; getContext returns null until setContext has run.
 */
package cn.brivovia.library.env;

import android.content.Context;

/**
 * 应用运行环境，宿主在 Application.onCreate 中设置 context
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private Context context;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
