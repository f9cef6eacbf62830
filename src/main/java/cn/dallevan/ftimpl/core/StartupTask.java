/*
 * Reports a game start to XDataManager, calling onStartup, then onStartupSuccess, then the
 * callback's onSuccess, either inline or on TaskPool.
 */
package cn.dallevan.ftimpl.core;

import cn.dallevan.base.task.Task;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.xdata.XDataManager;

/**
 * 初始化成功后的启动任务：上报游戏启动
 */
public class StartupTask extends Task {

    // 是否放到线程池执行
    private final boolean async;

    public StartupTask(boolean async) {
        super(new NoOpCallback());
        this.async = async;
    }

    @Override
    public void run() {
        // With async, run returns at once and the work happens later on a pool thread.
        if (async) {
            TaskPool.execute(new Runnable() {
                @Override
                public void run() {
                    startup();
                }
            });
        } else {
            startup();
        }
    }

    private void startup() {
        XDataManager.getInstance().onStartup();
        XDataManager.getInstance().onStartupSuccess();
        callback.onSuccess(null);
    }
}
