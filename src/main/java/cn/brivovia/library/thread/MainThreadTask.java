/*
 * Hands a job's stored result to its result action; postResult queues this only when that action
 * is set.
 */
package cn.brivovia.library.thread;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

class MainThreadTask extends PriorityRunnable {
    final TaskExecutorJob owner;

    MainThreadTask(TaskExecutorJob owner, NGRunnableEnum priority) {
        super(priority);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resultAction.onResult(owner.result);
    }

}
