package cn.dallevan.ftimpl.h5.jsbridge;

import java.util.HashMap;

/**
 * JS消息字符串到数字ID对应关系。
 */
final class MessageIdMap extends HashMap<String, Integer> {

    /**
     * Every message name the bridge accepts must be registered here. A name missing from this map
     * is dropped by JsBridgeRouter without any log, and the number is the event ID that gets
     * published.
     */
    MessageIdMap() {
        // 所有的H5调用SDK的消息需要分别在这里单独登记
        put("msg_reward_info_get",  10301);
        put("msg_user_info_get",    10305);
        put("msg_reward_service_request",  10304);
        put("msg_reward_webview_close", 10302);
        put("msg_reward_report",   10303);
    }

}
