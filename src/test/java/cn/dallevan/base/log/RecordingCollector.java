/*
 * Captures LogHelper's output in public lists for tests to inspect. The lists only grow, so a
 * fresh instance per test keeps their indexes aligned with the order of reports.
 */
package cn.dallevan.base.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test collector: keeps each stat record as "bizId/bizType/result" with its extras.
 */
public class RecordingCollector implements ILogCollector {

    public final List<String> stats = new ArrayList<>();
    /**
     * Parallel to stats: index i holds the params map of the stats record at index i, or null when
     * none was passed.
     */
    public final List<Map<String, String>> extras = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    @Override
    public void stat(int bizId, int bizType, int errCode, int result, Map<String, String> params) {
        stats.add(bizId + "/" + bizType + "/" + result);
        extras.add(params);
    }

    @Override
    public void cache(int bizId, int bizType, int errCode, int result, Map<String, String> params) {
        // Cached records are recorded as ordinary stats, so tests see both kinds in one ordered
        // list.
        stat(bizId, bizType, errCode, result, params);
    }

    @Override
    public void error(String content, String className, String method) {
        // Stored as "className.method content".
        errors.add(className + "." + method + " " + content);
    }

    /**
     * Crashes and exit are not recorded.
     */
    @Override
    public void crash(String content, String className, String method) {
    }

    @Override
    public void exit() {
    }
}
