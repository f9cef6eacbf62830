/*
 * Runs once on the pool after StatEvents.init: starts the shared core, then reports to
 * ConfigCenter how many stored entries went away during start and how many were stored at init.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.sdk.model.ConfigCenter;

final class StatInitTask implements Runnable {
    final int successSendCount;
    final IAcLogPersist persist;

    StatInitTask(int successSendCount, IAcLogPersist persist) {
        this.successSendCount = successSendCount;
        this.persist = persist;
    }

    @Override
    public void run() {
        StatEvents.core.start();
        // Example: 10 entries at init and 4 after start() records 6 as sent; a rise in the count
        // gives a negative value, clamped to 0.
        int currentRecordCount = this.successSendCount - this.persist.getCount();
        if (currentRecordCount <= 0) {
            currentRecordCount = 0;
        }
        ConfigCenter.getInstance().recordSentCount(currentRecordCount);
        ConfigCenter.getInstance().recordPendingCount(this.successSendCount);
    }
}
