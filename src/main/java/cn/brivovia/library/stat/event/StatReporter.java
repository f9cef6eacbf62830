/*
 * Shared in-memory queue between producers and the upload step. report appends (bizType, event)
 * pairs under a lock when StatConfig allows. flush swaps the queue out, logs each pair, then
 * passes it to WaEntry.submit with the business type as tag. Events stay queued until some caller
 * flushes.
 */
package cn.brivovia.library.stat.event;

import cn.brivovia.library.stat.log.Logger;

import com.wa.base.wa.IWaItem;
import com.wa.base.wa.ReportBuilder;
import com.wa.base.wa.WaEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统计记录器：事件按业务类型暂存，flush 时逐条交给 WA（WaEntry.submit，业务类型为 tag）并记入日志（tag StatReporter）
 */
public class StatReporter {

    private static final Logger LOG = Logger.getLogger(StatReporter.class.getName());

    /**
     * Each element is {String bizType, StatEvent event}, read back by position in flush; guarded
     * by its own monitor.
     */
    private static final List<Object[]> PENDING = new ArrayList<Object[]>();

    public static void report(String bizType, StatEvent event) {
        if (!StatConfig.getInstance().isEnabled()) {
            return;
        }
        synchronized (PENDING) {
            PENDING.add(new Object[]{bizType, event});
        }
    }

    /**
     * 交出暂存的事件，返回条数
     */
    public static int flush() {
        List<Object[]> records;
        synchronized (PENDING) {
            // Copying and clearing under the lock sends each event once; reports that arrive
            // during the submit loop below wait for the next flush.
            records = new ArrayList<Object[]>(PENDING);
            PENDING.clear();
        }
        for (Object[] record : records) {
            String bizType = (String) record[0];
            StatEvent event = (StatEvent) record[1];
            LOG.info("biz=" + bizType + "`" + event);
            // The params map is copied, so later puts on the same event do not change what was
            // submitted; the action goes in as an extra "action" string.
            WaEntry.submit(bizType, new IWaItem.EventSystemStrategy(), ReportBuilder.create()
                    .putString("action", event.action)
                    .putAllStrings(new HashMap<String, String>(event.params)), null);
        }
        return records.size();
    }
}
