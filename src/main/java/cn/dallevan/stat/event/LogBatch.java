/*
 * Gson model of one log.collect.sdklog upload. Its public fields are set directly by whoever
 * assembles the batch: a version number, the key order for each log type, and the
 * newline-separated rows.
 */
package cn.dallevan.stat.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A batch of log rows as uploaded by log.collect.sdklog: for each log type the backtick-joined
 * key list, and the rows, one per line, each the type and then its values in that key order.
 */
public class LogBatch {

    @Expose
    @SerializedName("version")
    public int version;

    @Expose
    @SerializedName("keyMap")
    public Map<String, String> keyMap;

    @Expose
    @SerializedName("content")
    public String content;
}
