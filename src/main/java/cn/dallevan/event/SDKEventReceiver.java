/*
 * A receiver with no behaviour of its own: every command goes unchanged to BaseReceiver.handle.
 */
package cn.dallevan.event;

import cn.dallevan.base.event.BaseReceiver;

/**
 * SDK事件接收器
 */

public class SDKEventReceiver extends BaseReceiver {

    @Override
    protected final boolean handle(int commandID, Object... params) {

        return super.handle(commandID, params);
    }
}
