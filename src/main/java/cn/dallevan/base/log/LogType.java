/*
 * Enumerates log levels, each with a numeric code, a text label and an upload flag read through
 * isNeedUpload. LogHelper's printLog switches over these constants to choose an android.util.Log
 * method, and getEnum maps a code back to its constant by linear search.
 */
package cn.dallevan.base.log;

public enum LogType {
    /**
     * @Deprecated 崩溃
     */
    @Deprecated CRASH_LOG(1, "崩溃日志", true), // 错误日志的一种，只不过是崩溃类型
    /**
     * @Deprecated 严重错误
     */
    @Deprecated
    ERROR_LOG(2, "严重错误日志", true),    //错误日志
    STAT_LOG(4, "统计日志", true),    //统计日志

    /*-------------- 可选上传日志 -------------*/
    INFO_LOG(20, "info日志", false),
    VERBOSE_LOG(21, "verbose日志", false),
    DEBUG_LOG(22, "调试日志", false),
    WARNING_LOG(23, "警告日志", false);//警告日志

    private int code;
    private String desc;
    private boolean needUpload;

    LogType(Integer code, String desc, boolean needUpload) {
        this.code = code;
        this.desc = desc;
        this.needUpload = needUpload;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code on the shared constant, which changes what getEnum matches from then on.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public boolean isNeedUpload() {
        return this.needUpload;
    }

    /**
     * Returns null for 0 and for any code with no constant, e.g. 21 gives VERBOSE_LOG while 3
     * gives null.
     */
    public static LogType getEnum(int code) {
        LogType ret = null;
        if (code != 0) {
            LogType[] values = LogType.values();
            for (LogType t : values) {
                if (t.getCode() == code) {
                    ret = t;
                    break;
                }
            }
        }
        return ret;
    }
}
