/*
 * Checks NativeWebView's JavaScript bridge under Robolectric. Each test builds a NativeWebView
 * with a NativeWebViewClient and loads a URL. It then hands JsBridge.handlePrompt the JSON array a
 * page prompt would send, and reads the reply from the shadow's last evaluated script. setUp
 * stores a token and a RoleData in Persist, and the user and reward answers are checked for those
 * values. The tests cover whether the loaded page's host gets an answer, the mixed-content
 * setting, and a page closing the dialog that holds it.
 */
package cn.dallevan.ftimpl.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.base.model.RoleData;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.Persist;

/**
 * The page's part (NativeApp.prompt) is done by calling the bridge as the page's prompt does;
 * answers are read from the script the bridge evaluates (NativeApp.onCallback).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAppBridgeTest {

    private Activity activity;
    /**
     * Set only by the client's h5CloseSelf callback, so a true value shows that the close request
     * came through the page.
     */
    private boolean closedByPage;

    @Before
    public void setUp() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The values the answers are checked for: tk-1 here, and r1 and zone one in the role
        // below.
        Persist.put("ft_token", "tk-1");
        Persist.put("ft_role_data", new RoleData("r1", "hero", "z1", "zone one"));
    }

    private NativeWebView page(String url, Dialog dialog) {
        NativeWebView view = new NativeWebView(activity);
        // timeout and error are left empty, so only h5CloseSelf leaves a trace a test can check.
        view.setWebViewClient(new NativeWebViewClient(10000, activity, dialog, new NativeWebViewClient.CallBackClose() {
            @Override
            public void timeout() {
            }

            @Override
            public void error() {
            }

            @Override
            public void h5CloseSelf() {
                closedByPage = true;
            }
        }));
        // The WebView tells its client when each page starts and finishes.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        // Loaded after the client and the page-load callbacks are set, so this load already
        // reports to the client.
        view.loadUrl(url);
        return view;
    }

    private String prompt(NativeWebView view, String message, int callbackId) {
        // Builds a one-element array with empty args. For example, msg_user_info_get with id 7
        // gives [{"message":"msg_user_info_get","args":{},"callbackId":7}]. The message is
        // inserted unescaped, so it must not contain a quote.
        JsBridge.handlePrompt(view, "[{\"message\":\"" + message + "\",\"args\":{},\"callbackId\":" + callbackId + "}]");
        // The reply may be posted to the main looper, so the looper is idled before reading. Null
        // means no script was evaluated at all.
        ShadowLooper.shadowMainLooper().idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void whitelistedPageGetsUserAndRewardInfo() {
        NativeWebView view = page("https://webhost.example/activity", null);

        String user = prompt(view, "msg_user_info_get", 7);
        // The prompt's callback id comes back as the first argument of NativeApp.onCallback.
        assertTrue(user, user.contains("NativeApp.onCallback(7,"));
        assertTrue(user, user.contains("tk-1") && user.contains("zone one"));

        String reward = prompt(view, "msg_reward_info_get", 8);
        assertTrue(reward, reward.contains("NativeApp.onCallback(8,") && reward.contains("r1"));
    }

    @Test
    public void pageOffTheWhitelistIsRefused() {
        NativeWebView view = page("https://elsewhere.example/activity", null);

        // Null rather than an error callback: no script at all is evaluated for a page off the
        // whitelist.
        assertNull(prompt(view, "msg_user_info_get", 9));
    }

    @Test
    public void securePagesLoadNoInsecureContent() {
        // Read from a fresh view with no URL loaded, so the mode comes from the view's own setup.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, new NativeWebView(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void callOfAPageThatThenLeavesForTheWhitelistIsRefused() {
        NativeWebView view = page("https://elsewhere.example/activity", null);
        // Idled so the first load has settled before the call is made.
        ShadowLooper.shadowMainLooper().idle();

        JsBridge.handlePrompt(view, "[{\"message\":\"msg_user_info_get\",\"args\":{},\"callbackId\":11}]");
        // The view moves to a whitelisted URL after the call but before the looper runs. The call
        // must still stay unanswered, as it came from the page off the list.
        view.loadUrl("https://webhost.example/activity");
        ShadowLooper.shadowMainLooper().idle();

        assertNull(shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void pageClosesItsDialog() {
        Dialog dialog = new Dialog(activity);
        // Shown first, so the test can see the page's close request hide it.
        dialog.show();
        NativeWebView view = page("https://webhost.example/bind", dialog);

        // The reply script is ignored here; only the close callback and the dialog's state count.
        prompt(view, "msg_reward_webview_close", 10);
        // Idled again in case the close is posted separately from the reply.
        ShadowLooper.shadowMainLooper().idle();

        assertTrue(closedByPage);
        assertFalse(dialog.isShowing());
    }
}
