/*
 * Receives raw push payloads, decodes them as UTF-8 text and parses them into a PushMessage with
 * the OP type prefix. When parsing succeeds, it sends the message in a Bundle as a framework
 * message.
 */
package com.alibaba.game.assistant.accs;

import android.os.Bundle;

import cn.brivovia.library.stat.log.Logger;

import com.alibaba.game.assistant.notification.PushMessage;
import com.selberix.framework.basic.FrameworkFacade;
import com.taobao.accs.base.AccsAbstractDataListener;

import java.nio.charset.Charset;

/**
 * accs下发的消息: json {type, data} 转为 PushMessage 交给 PushMsgController
 */
public class AssistantDataListener extends AccsAbstractDataListener {

    private static final Logger LOG = Logger.getLogger(AssistantDataListener.class.getName());

    /**
     * Prefix of the message type: a payload of type "001" becomes "OP001".
     */
    static final String MSG_ACT = "OP";

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, Object extraInfo) {
        String text = new String(data, Charset.forName("UTF-8"));
        LOG.debug("accs onData serviceId=" + serviceId + ", dataId=" + dataId);
        PushMessage message = PushMessage.parse(MSG_ACT, text);
        // A payload that PushMessage.parse rejects with null is dropped after the log line, and no
        // message is sent.
        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundle_push_msg_message", message);
            FrameworkFacade.getInstance().getEnvironment().sendMessage("push_msg_send_message_event", bundle);
        }
    }
}
