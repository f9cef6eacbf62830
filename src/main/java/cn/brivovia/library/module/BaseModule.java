/*
 * Common base for the library's config modules. Process facts and the Context are stored in
 * protected static fields, so there is one value per process, shared by every subclass. Only
 * isMainProcess defaults to true; the other flags start false and the strings start null. The
 * version, build time and channel getters return empty strings unless a subclass overrides them.
 */
package cn.brivovia.library.module;

import android.content.Context;

/**
 * 基础库模块。模块由宿主注册，进程信息等由 app 模块写入这些静态字段，所有模块共享。
 */
public abstract class BaseModule {

    protected static Context context;
    /**
     * Defaults to true so code that runs before the process flags are written behaves as in the
     * main process.
     */
    protected static boolean isMainProcess = true;
    protected static boolean isCoreProcess;
    protected static boolean isChannelProcess;
    protected static String processName;
    protected static String providerAuthority;
    protected static boolean debug;

    private static BaseModule appModule;

    public static void setAppModule(BaseModule module) {
        appModule = module;
    }

    public abstract boolean init();

    public abstract void destroy();

    public Context getContext() {
        return context;
    }

    public String getBuildTime() {
        return "";
    }

    public String getVersionName() {
        return "";
    }

    public String getChannelId() {
        return "";
    }
}
