/*
 * Copy-link target: doShare puts the share url on the clipboard, shows a toast and records
 * SUCCESS, with no authorization and no SDK involved.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * 复制链接到剪贴板
 */
public class CopyLinkSharePlatform extends AbstractPlatform {

    public CopyLinkSharePlatform(Context context, ShareParameter shareParameter) {
        super(context, shareParameter);
    }

    @Override
    protected void doShare() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the title and the clip text is shareUrl alone. The content text that
        // getShareText builds is not copied.
        clipboard.setPrimaryClip(ClipData.newPlainText(shareParameter.get("title"), shareParameter.get("shareUrl")));
        NGToast.show(context.getString(R.string.share_link_copied));
        updateShareState(ShareState.SUCCESS);
    }
}
