/*
 * WeChat target that sends through shareToApp with the WeChat package. Two flags fixed at
 * construction choose the destination and whether a saved screen shot is attached.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;

import com.alibaba.game.assistant.share.ShareConstants;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * 微信：好友会话或朋友圈分享，交给平台 SDK
 */
public class WeChatSharePlatform extends AbstractPlatform {

    final boolean timeline;

    final boolean screenShot;

    public WeChatSharePlatform(Context context, ShareParameter shareParameter, boolean timeline, boolean screenShot) {
        super(context, shareParameter);
        this.timeline = timeline;
        this.screenShot = screenShot;
    }

    @Override
    protected void doShare() {
        // timeline set to true sends to the "timeline" target; false sends to the "session"
        // target.
        shareToApp(ShareConstants.wechatPackage, timeline ? "timeline" : "session", screenShot);
    }
}
