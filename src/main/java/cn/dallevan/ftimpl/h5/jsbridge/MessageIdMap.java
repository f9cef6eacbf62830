/*
 * Fixed map from each web page message name to the numeric event ID that JsBridgeRouter publishes;
 * its five entries are all put once in the constructor.
 */
package cn.dallevan.ftimpl.h5.jsbridge;

import cn.dallevan.base.constant.IntConstants;

import java.util.HashMap;

/**
 * JS消息字符串到数字ID对应关系。
 */
final class MessageIdMap extends HashMap<String, Integer> {

    MessageIdMap() {
        // 所有的H5调用SDK的消息需要分别在这里单独登记
        put("msg_reward_info_get",  IntConstants.H5_REWARD_INFO_GET);
        put("msg_user_info_get",    IntConstants.H5_USER_INFO_GET);
        put("msg_reward_service_request",  IntConstants.H5_REWARD_SERVICE_REQUEST);
        put("msg_reward_webview_close", IntConstants.H5_REWARD_WEBVIEW_CLOSE);
        put("msg_reward_report",   IntConstants.H5_REWARD_REPORT);
    }

}
