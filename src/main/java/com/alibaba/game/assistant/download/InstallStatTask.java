package com.alibaba.game.assistant.download;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.NGRunnablePriority;
import cn.brivovia.library.thread.task.PriorityRunnable;

import com.selberix.framework.basic.FrameworkMessage;

/**
 * The type Install stat task.
 */
class InstallStatTask extends PriorityRunnable {
    final DownloadTaskHandler owner;

    final FrameworkMessage statItem;


    /**
     * Instantiates a new Install stat task.
     *
     * @param owner    the owner
     * @param queue    the runnable type
     * @param priority the priority
     * @param item     the item
     */
    InstallStatTask(DownloadTaskHandler owner , NGRunnableEnum queue, NGRunnablePriority priority, FrameworkMessage item) {
        super(queue, priority);
        this.owner = owner;
        statItem = item;
    }


    /**
     * Runs owner.processCount with the stored item on a pool thread. owner must be non-null, since
     * it is dereferenced without a check.
     */
    @Override
    public void run() {
        owner.processCount(statItem);
    }

}
