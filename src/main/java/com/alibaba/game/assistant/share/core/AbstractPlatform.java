/*
 * Base for share targets. ShareManager calls share(), which by default runs the subclass's doShare
 * at once. A subclass that overrides share can call authorize instead, and doShare then runs
 * later, when setAuthCallback clears a set callback to null. Subclasses deliver through shareToApp
 * (the SDK), through startActivity (an intent) or directly, and record the outcome in shareState.
 */
package com.alibaba.game.assistant.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.SocialShareSdk;

/**
 * 分享平台基类：平台编码、授权回调与分享状态
 */
public abstract class AbstractPlatform {

    public enum ShareState {
        NONE, SUCCESS, FAIL, CANCEL
    }

    protected final Context context;

    protected final ShareParameter shareParameter;

    private String platformCode;

    private ShareAuthCallback authCallback;

    /**
     * volatile, so a state written on one thread is seen by reads on another.
     */
    private volatile ShareState shareState = ShareState.NONE;

    protected AbstractPlatform(Context context, ShareParameter shareParameter) {
        this.context = context;
        this.shareParameter = shareParameter;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    /**
     * The auth callback clears itself when the authorization completes: the share then goes on.
     */
    public void setAuthCallback(ShareAuthCallback callback) {
        // Only the change from a set callback to null counts as a finished authorization. Clearing
        // when none is set, or replacing one callback with another, shares nothing.
        boolean authorized = callback == null && authCallback != null;
        authCallback = callback;
        if (authorized) {
            doShare();
        }
    }

    public void updateShareState(ShareState state) {
        shareState = state;
    }

    public void share() {
        doShare();
    }

    protected abstract void doShare();

    /**
     * 通过平台应用授权，结果交给 PlatformAuthCallback
     */
    protected void authorize(String appPackage) {
        final ShareAuthCallback callback = new PlatformAuthCallback(this);
        // Registered before the SDK call so that, when the callback later clears itself,
        // setAuthCallback sees a non-null previous value and runs doShare.
        setAuthCallback(callback);
        // Each SDK outcome is forwarded to the callback with shareParameter as its data.
        SocialShareSdk.authorize(context, appPackage, new SocialShareSdk.AuthListener() {
            @Override
            public void onComplete(String token) {
                callback.onComplete(shareParameter);
            }

            @Override
            public void onCancel() {
                callback.onCancel(shareParameter);
            }

            @Override
            public void onError(String message) {
                callback.onFailed(shareParameter);
            }
        });
    }

    /**
     * 交给平台的 SDK；应用未安装时分享失败
     */
    protected void shareToApp(String appPackage, String target, boolean screenShot) {
        Bundle content = new Bundle();
        content.putString(SocialShareSdk.KEY_TITLE, shareParameter.get("title"));
        content.putString(SocialShareSdk.KEY_TEXT, getShareText());
        content.putString(SocialShareSdk.KEY_URL, shareParameter.get("shareUrl"));
        content.putString(SocialShareSdk.KEY_IMAGE_URL, shareParameter.get("imgUrl"));
        // The image path is added only for screen shots. If saving fails, the key is set to null.
        if (screenShot) {
            content.putString(SocialShareSdk.KEY_IMAGE_PATH, saveScreenShot());
        }
        boolean shared = SocialShareSdk.share(context, appPackage, target, content);
        // The SDK's boolean answer is the outcome recorded here: true gives SUCCESS and false
        // gives FAIL.
        updateShareState(shared ? ShareState.SUCCESS : ShareState.FAIL);
    }

    /**
     * The content followed by the link.
     */
    protected String getShareText() {
        String content = shareParameter.get("content");
        String url = shareParameter.get("shareUrl");
        return TextUtils.isEmpty(url) ? content : content + " " + url;
    }

    protected void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page sends the screen shot as imgBase64; it is saved to the cache dir for the SDK.
     */
    private String saveScreenShot() {
        // The file name is fixed inside the cache dir, so each screen-shot share overwrites the
        // previous file.
        File file = new File(context.getCacheDir(), "share_screenshot.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(Base64.decode(shareParameter.get("imgBase64"), Base64.DEFAULT));
            return file.getPath();
        } catch (IOException e) {
            // A write failure yields a null path instead of an exception. The stream is still
            // closed in finally, and a failing close is ignored.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
