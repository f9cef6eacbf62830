/*
 * Callback given to the game update UI task; only its failure path does work here.
 */
package cn.dallevan.ftimpl.init;

import cn.dallevan.base.task.Task;

class ChannelInitCallback extends Task.NoOpCallback<Void> {
    final InitHandler handler;

    ChannelInitCallback(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailed(Void value) {
        startGameIfReady(value);
    }

    // 延迟加载且需要更新时，重新执行初始化进度框任务
    public void startGameIfReady(Void value) {
        // The progress dialog task is rerun only when loading is delayed and the update check
        // stored params that need an update; a null updateParams skips it.
        if (handler.delayInitLoading) {
            if (handler.updateParams != null && handler.updateParams.needsUpdate()) {
                handler.initDialog.run();
            }
        }
    }
}
