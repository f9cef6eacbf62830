/*
 * Single entry point for sharing. It turns shareType into a content type, has ShareFactory build
 * the platform named by the platform parameter, starts the share and hands the platform back to
 * the caller.
 */
package com.alibaba.game.assistant.share.core;

import android.app.Activity;

import com.alibaba.game.assistant.share.PlatformData;
import com.alibaba.game.assistant.share.ShareFactory;

/**
 * 分享入口：按参数 platform 选平台，shareType 为 "screenshot" 时分享截图，其余分享链接
 */
public class ShareManager {

    public static final String SHARE_TYPE_SCREEN_SHOT = "screenshot";

    public static AbstractPlatform share(Activity activity, ShareParameter parameter) {
        // Any shareType other than exactly "screenshot", including a missing one, shares a link.
        PlatformData.ShareContentType type = SHARE_TYPE_SCREEN_SHOT.equals(parameter.get("shareType"))
                ? PlatformData.ShareContentType.SCREEN_SHOT : PlatformData.ShareContentType.LINK;
        AbstractPlatform platform = ShareFactory.createPlatform(activity, parameter, parameter.get("platform"), type);
        platform.share();
        return platform;
    }
}
