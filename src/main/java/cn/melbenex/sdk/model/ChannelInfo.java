/*
 * JSON object holding the channel and sub-channel ids, read from RunInfo once at construction
 * under the keys ch and subCh.
 */
package cn.melbenex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台渠道自定义的字段channelInfo。
 */
public class ChannelInfo extends JSONObject {
    public static final String KEY_CHANNEL = "ch";
    public static final String KEY_SUB_CHANNEL = "subCh";

    public ChannelInfo() {
        try {
            put(KEY_CHANNEL, RunInfo.getChannelId());
            put(KEY_SUB_CHANNEL, RunInfo.getSubChannelId());
        } catch (JSONException e) {
            //never happen
        }
    }
}
