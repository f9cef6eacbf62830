/*
 * On a successful system config request, stores true under "ft_remote_sysconfig_succ" through
 * Persist; the response object itself is not read.
 */
package cn.dallevan.ftimpl.init;

import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.init.config.RemoteConfigTask;

class SysConfigCallback extends Task.NoOpCallback<RemoteConfigTask> {
    final InitHandler handler;

    SysConfigCallback(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(RemoteConfigTask value) {
        markSysConfigSucceeded(value);
    }

    public void markSysConfigSucceeded(RemoteConfigTask res) {
        Persist.put("ft_remote_sysconfig_succ", Boolean.TRUE);
    }
}
