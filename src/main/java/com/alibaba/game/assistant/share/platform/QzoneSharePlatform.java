/*
 * Qzone target: doShare hands the parameters to shareToApp with the Qzone package and the "qzone"
 * target.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;

import com.alibaba.game.assistant.share.ShareConstants;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * QQ 空间分享，交给平台 SDK
 */
public class QzoneSharePlatform extends AbstractPlatform {

    /**
     * Fixed at construction. When true, shareToApp attaches the saved screen shot's path.
     */
    final boolean screenShot;

    public QzoneSharePlatform(Context context, ShareParameter shareParameter, boolean screenShot) {
        super(context, shareParameter);
        this.screenShot = screenShot;
    }

    @Override
    protected void doShare() {
        shareToApp(ShareConstants.qzonePackage, "qzone", screenShot);
    }
}
