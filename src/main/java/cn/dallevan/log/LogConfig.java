/*
 * Holds log upload intervals that Gson reads from the "logConfig" object. The field initializers
 * of 10, 30 and 120 seconds stay in effect for any key the config leaves out.
 */
package cn.dallevan.log;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Log upload intervals from the remote config, in seconds.
 */
@ConfigObj("logConfig")
public class LogConfig {
    @Expose
    @SerializedName("flushInterval")
    int flushInterval = 10;
    @Expose
    @SerializedName("highPriorityInterval")
    int highPriorityInterval = 30;
    @Expose
    @SerializedName("lowPriorityInterval")
    int lowPriorityInterval = 120;

    public int getFlushInterval() {
        return flushInterval;
    }

    public int getHighPriorityInterval() {
        return highPriorityInterval;
    }

    public int getLowPriorityInterval() {
        return lowPriorityInterval;
    }
}
