/*
 * Application entry point for every process. After a wait point, it publishes itself to the static
 * instance, ApplicationHolder and AppEnvironment, then initialises the registered modules. Only
 * the main process also initialises the UI framework and CockroachHelper. AccsInitTask is queued
 * in every process and later fills sAccsClient. The modules are destroyed in onTerminate.
 */
package com.alibaba.game.assistant;

import android.util.Log;

import cn.brivovia.library.app.ModuleRegistry;
import cn.brivovia.library.app.ProcessTypeDetector;
import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.framework.ApplicationHolder;
import cn.brivovia.uikit.framework.FrameworkInitializer;
import cn.dallevan.app.FTSdkApplication;

import com.taobao.accs.ACCSClient;

/**
 * 应用入口: 注册基础模块, 主进程启动框架和保活, 各进程初始化accs
 */
public class MainApp extends FTSdkApplication {

    private static MainApp instance;

    /**
     * Set by AccsInitTask once the push client is up.
     */
    static ACCSClient sAccsClient;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Waits for the MultiDex install started in attachBaseContext.
        try {
            // The acquire-then-release pair serves only as a wait point, since nothing runs
            // between the two calls; an interrupt is logged and startup continues regardless.
            acquire();
            release();
        } catch (InterruptedException e) {
            Log.e("gameAssistant", "multidex wait interrupted", e);
        }
        instance = this;
        ApplicationHolder.setApplication(this);
        AppEnvironment.getInstance().setContext(this);

        // AssistantModule goes first: the other modules use the context it sets.
        ModuleRegistry.initModules(this);

        if (ProcessTypeDetector.getInstance().isMainProcess()) {
            FrameworkInitializer.init(this);
            CockroachHelper.enableCockroach(this);
        }

        // accs要求每个进程都初始化通道
        ThreadPool.execute(new AccsInitTask(this, NGRunnableEnum.NETWORK, this));
    }

    @Override
    public void onTerminate() {
        ModuleRegistry.destroyModules();
        super.onTerminate();
    }
}
