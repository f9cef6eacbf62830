/*
 * Checks how a share is routed by its platform value. Platforms backed by an app start an intent
 * addressed to that app's package, and only when the package is installed. "sms" and "copy_link"
 * use the system, and a parameter with no platform falls back to the system chooser.
 * GameAssistantBridge.share builds the same request from a page's JSON and answers through a
 * JsCallback. Results are read from the shadow activity's next started intent, from the clipboard
 * and from the callback's answers.
 */
package com.alibaba.game.assistant.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.brivovia.uikit.browser.GameAssistantBridge;
import cn.brivovia.uikit.webview.bridge.JsCallback;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.share.core.ShareManager;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.selberix.framework.basic.FrameworkFacade;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class ShareManagerTest {

    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Registers a package with the shadow package manager so installed-app lookups find it;
     * without it the app-backed shares start nothing.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Builds the keys the share code reads; shareType is left empty.
     */
    private ShareParameter parameter(String platform) {
        ShareParameter parameter = new ShareParameter();
        parameter.put("title", "来玩");
        parameter.put("content", "一起来玩");
        parameter.put("shareUrl", "http://127.0.0.1/game");
        parameter.put("platform", platform);
        parameter.put("shareType", "");
        return parameter;
    }

    @Test
    public void bridgeShareGoesToThePlatformAppAndAnEmptyRequestIsAnsweredAsAnError() throws Exception {
        install(ShareConstants.wechatPackage);
        // The bridge is given no activity, so it starts its intents from the framework's current
        // activity, which must be this one.
        FrameworkFacade.getInstance().getEnvironment().setCurrentActivity(activity);
        final List<String> answers = new ArrayList<String>();
        // Records each answer as "success msg" so the whole sequence can be compared as one
        // string.
        JsCallback callback = new JsCallback(null, "6") {
            @Override
            public void respond(boolean success, String msg, String data) {
                answers.add(success + " " + msg);
            }
        };
        // The "wechat_timeline" platform yields the package in ShareConstants.wechatPackage with
        // share_target "timeline". The text is the content, a space, then the share url.
        GameAssistantBridge.share(null, new JSONObject().put("platform", "wechat_timeline").put("title", "来玩")
                .put("content", "一起来玩").put("shareUrl", "http://127.0.0.1/game").put("wechatAppKey", "wx-key"), callback);
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(ShareConstants.wechatPackage, sent.getPackage());
        assertEquals("timeline", sent.getStringExtra("share_target"));
        assertEquals("一起来玩 http://127.0.0.1/game", sent.getStringExtra(Intent.EXTRA_TEXT));
        // the page's app key is kept as the key, not as the share's title
        assertEquals("", ShareConstants.shareTitle);
        // The key is kept in a static field of ShareConstants, so its value carries over into
        // later shares in the same process.
        assertEquals("wx-key", ShareConstants.wechatAppKey);

        // An empty request still opens the chooser, but the callback answers false with "params is
        // error!".
        GameAssistantBridge.share(null, new JSONObject(), callback);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        // The first answer is "true " plus an empty message, which is why it shows as "true "
        // followed by a comma.
        assertEquals("[true , false params is error!]", answers.toString());
    }

    @Test
    public void sinaShareWaitsForAuthorization() {
        ShareManager.share(activity, parameter("sina"));
        // Without the package in ShareConstants.weiboPackage, nothing is started.
        assertNull(shadow.getNextStartedActivity());

        install(ShareConstants.weiboPackage);
        ShareManager.share(activity, parameter("sina"));
        // Once that package is installed, the same request is addressed to it.
        assertEquals(ShareConstants.weiboPackage, shadow.getNextStartedActivity().getPackage());
    }

    @Test
    public void qqWithoutItsAppFails() {
        ShareManager.share(activity, parameter("qq"));
        // Nothing is started when the platform's app is not installed.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void smsCopyLinkAndOtherPlatformsUseTheSystem() {
        ShareManager.share(activity, parameter("sms"));
        Intent sms = shadow.getNextStartedActivity();
        // The sms share has no recipient, only "smsto:", and the body is the content, a space and
        // the url.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("一起来玩 http://127.0.0.1/game", sms.getStringExtra("sms_body"));

        ShareManager.share(activity, parameter("copy_link"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the share url is copied to the clipboard, without the title or the content.
        assertEquals("http://127.0.0.1/game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A parameter with nothing set falls through to the system chooser.
        ShareManager.share(activity, new ShareParameter());
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }
}
