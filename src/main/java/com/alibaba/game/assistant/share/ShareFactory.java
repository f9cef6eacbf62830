/*
 * Maps a platform name to a share platform object, tags that object with a short code, and makes
 * sure the Umeng SDK is initialized before any platform is built. Callers pass the share data and
 * content type. createPlatform first runs the one-time SDK setup and then picks the matching
 * branch. Any unmatched name, including null, yields the default platform.
 */
package com.alibaba.game.assistant.share;

import android.app.Activity;
import android.content.Context;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.platform.CopyLinkSharePlatform;
import com.alibaba.game.assistant.share.platform.DefaultSharePlatform;
import com.alibaba.game.assistant.share.platform.QqSharePlatform;
import com.alibaba.game.assistant.share.platform.QzoneSharePlatform;
import com.alibaba.game.assistant.share.platform.SinaSharePlatform;
import com.alibaba.game.assistant.share.platform.SmsSharePlatform;
import com.alibaba.game.assistant.share.platform.WeChatSharePlatform;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.commonsdk.UMConfigure;

public class ShareFactory {

    public static final String wechatPlatform = "wechat";
    public static final String wechatTimelinePlatform = "wechat_timeline";
    public static final String qqPlatform = "qq";
    public static final String qzonePlatform = "qzone";
    public static final String sinaPlatform = "sina";
    public static final String smsPlatform = "sms";
    public static final String copyLinkPlatform = "copy_link";

    public static final String morePlatform = "more";

    /**
     * Lists three of the names above, including more, which has no branch of its own in
     * createPlatform and so produces the default platform.
     */
    public static final String[] directSharePlatforms = new String[]{
            smsPlatform,
            copyLinkPlatform,
            morePlatform
    };

    private static volatile boolean umengInitialized = false;

    public static AbstractPlatform createPlatform(Context context,
                                          ShareParameter shareParameter,
                                          String platform,
                                          PlatformData.ShareContentType type) {

        AbstractPlatform abstractPlatform;
        // Runs before any platform is constructed, so the SDK is ready whichever branch is taken;
        // later calls do little, because initUmeng skips its block once the init status is set.
        initUmeng();
        if (wechatPlatform.equals(platform)) {
            // The timeline flag is false here and true in the next branch, so both names share one
            // class; the last flag is true only for SCREEN_SHOT content.
            abstractPlatform = new WeChatSharePlatform(context, shareParameter, false, type == PlatformData.ShareContentType.SCREEN_SHOT);
            abstractPlatform.setPlatformCode("wxhy");
        } else if (wechatTimelinePlatform.equals(platform)) {
            abstractPlatform = new WeChatSharePlatform(context, shareParameter, true, type == PlatformData.ShareContentType.SCREEN_SHOT);
            abstractPlatform.setPlatformCode("pyq");
        } else if (qqPlatform.equals(platform)) {
            abstractPlatform = new QqSharePlatform(context, shareParameter, type == PlatformData.ShareContentType.SCREEN_SHOT);
            abstractPlatform.setPlatformCode("qq");
        } else if (qzonePlatform.equals(platform)) {
            abstractPlatform = new QzoneSharePlatform(context, shareParameter, type == PlatformData.ShareContentType.SCREEN_SHOT);
            abstractPlatform.setPlatformCode("qqkj");
        } else if (sinaPlatform.equals(platform) && context instanceof Activity) {
            abstractPlatform = new SinaSharePlatform((Activity) context, shareParameter);
            abstractPlatform.setPlatformCode("xlwb");
        } else if (smsPlatform.equals(platform)) {
            abstractPlatform = new SmsSharePlatform(context, shareParameter);
            abstractPlatform.setPlatformCode("dx");
        } else if (copyLinkPlatform.equals(platform)) {
            abstractPlatform = new CopyLinkSharePlatform(context, shareParameter);
            abstractPlatform.setPlatformCode("copy");
        } else {
            // Reached for more, for null and for any unknown name.
            abstractPlatform = new DefaultSharePlatform(context, shareParameter);
            abstractPlatform.setPlatformCode("gd");
        }

        return abstractPlatform;
    }

    /**
     * Synchronized so two threads calling createPlatform at once cannot both see the SDK as
     * uninitialized and run init twice. It uses the application instance rather than the caller's
     * context, so a short-lived Activity passed to createPlatform is not handed to the SDK.
     */
    private static synchronized void initUmeng() {
        if (!UMConfigure.getInitStatus()) {
            Context context = MainApp.getInstance();
            UMConfigure.init(
                    context,
                    context.getString(R.string.umeng_app_key),
                    AppInfo.getChannelId(context),
                    UMConfigure.DEVICE_TYPE_PHONE,
                    "");
            // Set only during the first initialization, because later calls skip the whole block.
            UMConfigure.setEncryptEnabled(true);
        }
    }
}
