/*
 * SMS target: opens the messaging app with the share text prefilled and records SUCCESS once that
 * app is started.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * 短信分享：打开短信应用，正文为内容与链接
 */
public class SmsSharePlatform extends AbstractPlatform {

    public SmsSharePlatform(Context context, ShareParameter shareParameter) {
        super(context, shareParameter);
    }

    @Override
    protected void doShare() {
        // The "smsto:" uri carries no number, so the user picks the recipient. "sms_body" is the
        // extra that holds the prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getShareText());
        startActivity(intent);
        updateShareState(ShareState.SUCCESS);
    }
}
