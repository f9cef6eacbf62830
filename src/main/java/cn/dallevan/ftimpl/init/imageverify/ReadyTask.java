/*
 * A task that does no work and only reports success to its callback, if one is set.
 */
package cn.dallevan.ftimpl.init.imageverify;

import cn.dallevan.base.task.Task;

public class ReadyTask extends Task {

    public ReadyTask() {
        super(null);
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
