/*
 * Repeating poll for ForeBackgroundState that posts foreground when the process check passes,
 * demotes foreground to intermediate otherwise, and always reschedules itself.
 */
package cn.melbenex.sdk.foreground;

import cn.melbenex.library.thread.TaskScheduler;

class ForegroundCheckTask implements Runnable {

    final ForeBackgroundState owner;

    ForegroundCheckTask(ForeBackgroundState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ForeBackgroundState.isAppForeground()) {
            owner.postState(ForeBackgroundState.STATE_FOREGROUND);
        } else if (owner.state == ForeBackgroundState.STATE_FOREGROUND) {
            // Polling never posts background; an intermediate or background state stays until a
            // receiver changes it.
            owner.postState(ForeBackgroundState.STATE_INTERMEDIATE);
        }
        TaskScheduler.postDelayed(ForeBackgroundState.CHECK_INTERVAL_MS, this);
    }
}
