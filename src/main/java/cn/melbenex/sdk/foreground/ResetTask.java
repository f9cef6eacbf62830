/*
 * Undoes start(): unregisters both receivers, cancels scheduled tasks, clears the poll task,
 * resets state and previousState to -1 and drops the listener, so a later start() begins from
 * scratch.
 */
package cn.melbenex.sdk.foreground;

import cn.melbenex.library.thread.TaskScheduler;
import cn.melbenex.sdk.utils.AppContextUtil;

class ResetTask implements Runnable {

    final ForeBackgroundState owner;

    ResetTask(ForeBackgroundState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.homeKeyReceiver != null) {
            AppContextUtil.getContext().unregisterReceiver(owner.homeKeyReceiver);
            owner.homeKeyReceiver = null;
        }

        if (owner.screenReceiver != null) {
            AppContextUtil.getContext().unregisterReceiver(owner.screenReceiver);
            owner.screenReceiver = null;
        }

        // cancelAll stops the self-rescheduling poll; clearing pollTask lets start() schedule a
        // fresh one.
        TaskScheduler.cancelAll();
        owner.pollTask = null;
        owner.previousState = owner.state = -1;

        //Listener
        if (owner.listener != null) {
            owner.listener = null;
        }
    }
}
