/*
 * Runs a job's action on a pool thread, stores the value it returns in the job's result field,
 * then asks the job to post that result to the main thread.
 */
package cn.brivovia.library.thread;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

class BackgroundTask extends PriorityRunnable {
    final TaskExecutorJob owner;

    BackgroundTask(TaskExecutorJob owner, NGRunnableEnum threadType) {
        super(threadType);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.result = owner.action.executeJob();
        owner.postResult();
    }
}
