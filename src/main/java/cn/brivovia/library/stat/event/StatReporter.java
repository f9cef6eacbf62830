package cn.brivovia.library.stat.event;

import cn.brivovia.library.stat.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录器：事件按业务类型暂存，flush 时交给统计日志（tag StatReporter）并清空
 */
public class StatReporter {

    private static final Logger LOG = Logger.getLogger(StatReporter.class.getName());

    private static final List<String> PENDING = new ArrayList<String>();

    public static void report(String bizType, StatEvent event) {
        if (!StatConfig.getInstance().isEnabled()) {
            return;
        }
        synchronized (PENDING) {
            PENDING.add("biz=" + bizType + "`" + event);
        }
    }

    /**
     * 交出暂存的事件，返回条数
     */
    public static int flush() {
        List<String> records;
        synchronized (PENDING) {
            records = new ArrayList<String>(PENDING);
            PENDING.clear();
        }
        for (String record : records) {
            LOG.info(record);
        }
        return records.size();
    }
}
