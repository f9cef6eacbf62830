/*
 * Weibo target that authorizes before sharing. share() is overridden to call authorize, and
 * doShare runs only when setAuthCallback later clears the callback.
 */
package com.alibaba.game.assistant.share.platform;

import android.app.Activity;

import com.alibaba.game.assistant.share.ShareConstants;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * 新浪微博分享：先经微博授权，授权完成后交给平台 SDK
 */
public class SinaSharePlatform extends AbstractPlatform {

    public SinaSharePlatform(Activity activity, ShareParameter shareParameter) {
        super(activity, shareParameter);
    }

    @Override
    public void share() {
        authorize(ShareConstants.weiboPackage);
    }

    @Override
    protected void doShare() {
        // This target sends a link share only; screen shots are never attached.
        shareToApp(ShareConstants.weiboPackage, "weibo", false);
    }
}
