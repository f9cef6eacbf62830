/*
 * Fallback target that opens the system share chooser with a plain-text intent.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;
import android.content.Intent;

import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * 其它分享：系统的分享选择框
 */
public class DefaultSharePlatform extends AbstractPlatform {

    public DefaultSharePlatform(Context context, ShareParameter shareParameter) {
        super(context, shareParameter);
    }

    @Override
    protected void doShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the title, and the body is getShareText: the content followed by the
        // link.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareParameter.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        startActivity(Intent.createChooser(intent, shareParameter.get("title")));
        // SUCCESS is recorded as soon as the chooser is started, before the user picks or cancels
        // a target.
        updateShareState(ShareState.SUCCESS);
    }
}
