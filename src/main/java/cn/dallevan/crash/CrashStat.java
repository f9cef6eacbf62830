/*
 * Records crash-monitoring statistics as log entries through AcLogFacade. Each stat method writes
 * a debug line, creates an entry from an event name and a group, adds a label, the mock-channel
 * flag and addLt, and then commits it. The nested classes hold the string and integer codes these
 * methods use. statLastExit maps integer exit codes to label strings. The class keeps no state
 * between calls; the flag is read from preferences each time.
 */
package cn.dallevan.crash;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.log.cache.StatLogEntry;

public class CrashStat {

    /**
     * Tag for debug output only; it is never sent as an event name.
     */
    private static final String TAG = "CrashAcLog";

    /**
     * INIT, EXIT, COUNT and FILE are passed as the first createEntry argument; the other constants
     * serve as groups or labels.
     */
    public static class EventName {
        public static final String INIT = "crash_init";
        public static final String EXIT = "crash_exit";
        public static final String COUNT = "crash_count";
        public static final String FILE = "crash_file";

        public static final String INIT_START = "crash_init_start";
        public static final String INIT_RESULT = "crash_init_result";

        public static final String EXIT_TYPE = "crash_exit_type";
        public static final String EXIT_NORMAL = "crash_exit_normal";
        public static final String EXIT_TOTAL = "crash_exit_total";
        public static final String FORE_UNEXP = "crash_fore_unexp";
        public static final String BACK_UNEXP = "crash_back_unexp";

        public static final String FORE_EXP = "crash_fore_exp";
        public static final String BACK_EXP = "crash_back_exp";
        public static final String UNKNOWN = "crash_unknown";
    }

    /**
     * Groups under the COUNT event. statCrashAnalyze, statCrashFg and statCrashAnr fix ALL, FG and
     * ANR, while the String-taking methods accept any group.
     */
    public static class CountGroup {
        public static final String ALL = "crash_all";
        public static final String FG = "crash_fg";
        public static final String BG = "crash_bg";
        public static final String ANR = "crash_anr";
    }

    /**
     * Inputs for statLastExit, each matched to the EventName label of the same suffix.
     * statCrashAnalyze instead sends the number itself as the label, so 102 becomes "102".
     */
    public static class ExitCode {
        public static final int CODE_NORMAL = 100;
        public static final int CODE_TOTAL = 101;
        public static final int CODE_FORE_UNEXP = 102;
        public static final int CODE_BACK_UNEXP = 103;
        public static final int CODE_FORE_EXP = 104;
        public static final int CODE_BACK_EXP = 105;
        public static final int CODE_UNKNOWN = 106;
    }

    public static class ExpType {
        public static final String UNEXP = "unexp";
        public static final String JAVA = "java";
        public static final String NATIVE = "native";
    }

    /**
     * Label used by methods whose entry has no varying label.
     */
    public static final String DEFAULT_LABEL = "default";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";

    /**
     * Logs the start of initialization under INIT/INIT_START; statCrashSDKInitResult logs the
     * outcome under the same event.
     */
    public static void statCrashSDKInit() {
        LogHelper.d(TAG, "statCrashSDKInit");
        AcLogFacade.createEntry(CrashStat.EventName.INIT, CrashStat.EventName.INIT_START)
                .addLb(DEFAULT_LABEL)
                .addLt()
                .add("ismockchannel", getMockChannelFlag())
                .commit();

    }

    /**
     * The label is forwarded unchanged, with no check on its value.
     */
    public static void statCrashSDKInitResult(String label) {
        LogHelper.d(TAG, "statCrashSDKInitResult result=" + label);
        AcLogFacade.createEntry(CrashStat.EventName.INIT, CrashStat.EventName.INIT_RESULT)
                .addLb(label)
                .addLt()
                .add("ismockchannel", getMockChannelFlag())
                .commit();
    }

    /**
     * Logs the previous process exit under EXIT/EXIT_TYPE, with a label chosen from the exit code.
     */
    public static void statLastExit(int type) {
        LogHelper.d(TAG, "statLastExit type=" + type);
        StatLogEntry entry = AcLogFacade.createEntry(CrashStat.EventName.EXIT, CrashStat.EventName.EXIT_TYPE);
        switch (type) {
            case ExitCode.CODE_NORMAL:
                entry.addLb(CrashStat.EventName.EXIT_NORMAL);
                break;
            case ExitCode.CODE_FORE_UNEXP:
                entry.addLb(CrashStat.EventName.FORE_UNEXP);
                break;
            case ExitCode.CODE_BACK_UNEXP:
                entry.addLb(CrashStat.EventName.BACK_UNEXP);
                break;
            case ExitCode.CODE_UNKNOWN:
                entry.addLb(CrashStat.EventName.UNKNOWN);
                break;
            case ExitCode.CODE_FORE_EXP:
                entry.addLb(CrashStat.EventName.FORE_EXP);
                break;
            case ExitCode.CODE_BACK_EXP:
                entry.addLb(CrashStat.EventName.BACK_EXP);
                break;
            case ExitCode.CODE_TOTAL:
                entry.addLb(CrashStat.EventName.EXIT_TOTAL);
                break;
            // An unrecognized code, such as 99, adds no label, but the entry is still given the
            // flag and lt and is committed.
            default:
                break;
        }

        // The flag is added after the switch, so it reaches every branch, including default.
        entry.add("ismockchannel", getMockChannelFlag());
        entry.addLt()
                .commit();

    }

    /**
     * For example, (103, 2) commits an entry under crash_count/crash_all with label "103" and
     * count 2.
     */
    public static void statCrashAnalyze(int exitType, int count) {
        LogHelper.d(TAG, "statCrashAnalyze key=" + exitType + " count=" + count);
        AcLogFacade.createEntry(CrashStat.EventName.COUNT, CrashStat.CountGroup.ALL)
                .addLb(Integer.toString(exitType))
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * Foreground crash count, under the FG group with the default label.
     */
    public static void statCrashFg(int count) {
        LogHelper.d(TAG, "statCrashFg count=" + count);
        AcLogFacade.createEntry(CrashStat.EventName.COUNT, CrashStat.CountGroup.FG)
                .addLb(DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * ANR count, under the ANR group with the default label.
     */
    public static void statCrashAnr(int count) {
        LogHelper.d(TAG, "statCrashAnr count=" + count);
        AcLogFacade.createEntry(CrashStat.EventName.COUNT, CrashStat.CountGroup.ANR)
                .addLb(DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * Both the group and the label come from the caller and are passed through unchecked.
     */
    public static void statCrashExp(String groupType, String expType, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + groupType + " expType=" + expType + " count=" + count);
        AcLogFacade.createEntry(CrashStat.EventName.COUNT, groupType)
                .addLb(expType)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * Same as statCrashExp but with the default label, for counts that have no exception-type
     * breakdown.
     */
    public static void statCrashGroupCount(String groupType, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + groupType + " count=" + count);
        AcLogFacade.createEntry(CrashStat.EventName.COUNT, groupType)
                .addLb(DEFAULT_LABEL)
                .count(count)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * The log type becomes the group under the FILE event, and the file name travels as an extra
     * "fileName" field.
     */
    public static void statCrashFileLog(String logType, String fileName) {
        LogHelper.d(TAG, "statCrashFileLog logType=" + logType + "\n fileName=" + fileName);
        AcLogFacade.createEntry(CrashStat.EventName.FILE, logType)
                .addLb(DEFAULT_LABEL)
                .add("fileName", fileName)
                .add("ismockchannel", getMockChannelFlag())
                .addLt()
                .commit();

    }

    /**
     * Returns "true" or "false" from a boolean preference that defaults to false when unset.
     * Because it is read on each call, a change shows up in the next entry.
     */
    private static String getMockChannelFlag() {
        return String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false));
    }
}
