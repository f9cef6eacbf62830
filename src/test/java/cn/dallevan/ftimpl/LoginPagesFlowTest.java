/*
 * Sets the test server's login answer, a state plus an extra JSON object, then logs in through the
 * bus and watches what the SDK does before it reports. The outcome is either a native alert with
 * the server's message, a web page dialog for an H5 intercept or after success, or a timed ticket
 * exchange. Pages are closed as their own close button would close them, through a JsBridge
 * prompt. Dialogs are found by polling the main looper. Every test starts from a finished init.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alibaba.game.assistant.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.h5.JsBridge;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.standin.GameServer;

import java.time.Duration;

/**
 * Login answers beyond plain success: the intercept (state 4001100) with its native or H5 page,
 * the post-login page, and the ticket refresher while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesFlowTest {

    /**
     * The login state the server sends for an intercepted login.
     */
    private static final int INTERCEPTED = 4001100;

    private final SdkFlowSupport sdk = new SdkFlowSupport();

    @Before
    public void setUp() throws Exception {
        sdk.setUp();
        sdk.initOk();
    }

    @After
    public void tearDown() {
        sdk.tearDown();
    }

    /**
     * The sid is put into the JSON as is, so it must need no escaping.
     */
    private void channelLogin(String sid) {
        EventPublisher.instance().publish(20003, new SDKParams("activityMain", sdk.activity)
                .put("objCheckLoginEx", "{\"mChannelToken\":\"" + sid + "\"}"));
    }

    /** Waits for the dialog of the H5 pages and returns it. */
    private Dialog awaitPageDialog() throws Exception {
        // Polls for up to 10 seconds until a showing dialog holds the web view.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            sdk.idleFor(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.flysdk_dialog_webview) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no page dialog; events " + sdk.codes());
    }

    private static NativeWebView page(Dialog dialog) {
        return (NativeWebView) dialog.findViewById(R.id.flysdk_dialog_webview);
    }

    /** What the page's close button does. */
    private static void pageCloses(NativeWebView view) {
        // The prompt is a JSON array of bridge messages; the main looper is idled after it so the
        // close runs before the caller checks.
        JsBridge.handlePrompt(view, "[{\"message\":\"msg_reward_webview_close\",\"args\":{},\"callbackId\":1}]");
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void nativeInterceptShowsTheServersMessageAndFailsTheLogin() throws Exception {
        JsonObject reject = new JsonObject();
        reject.addProperty("rejectType", 1);
        reject.addProperty("rejectMsg", "服务器维护中");
        sdk.server.setLoginAnswer(INTERCEPTED, reject);

        channelLogin("sid-native");
        AlertDialog dialog = null;
        // Up to 500 rounds of 20 ms. ProgressDialog extends AlertDialog, so progress dialogs are
        // skipped to reach the message alert.
        for (int i = 0; i < 500 && dialog == null; i++) {
            sdk.idleFor(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull(dialog);
        assertEquals("服务器维护中", shadowOf(dialog).getMessage().toString());
        // No failure is reported while the alert is still showing.
        assertNull(sdk.recorder.find(4));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Acknowledging fails the login with the SDK's own text, not the server's message.
        assertEquals("游戏未开服.", sdk.await(4).params[0]);
        assertNull(sdk.recorder.find(3));
    }

    @Test
    public void verifiedLoginWithoutATicketFails() throws Exception {
        // A success with no extra object carries no ticket, so the answer cannot be parsed into a
        // login.
        sdk.server.setLoginAnswer(GameServer.SUCCESS, null);

        channelLogin("sid-none");
        assertEquals("登录解析失败", sdk.await(4).params[0]);
        assertNull(sdk.recorder.find(3));
    }

    @Test
    public void h5InterceptShowsTheRejectPage() throws Exception {
        JsonObject reject = new JsonObject();
        reject.addProperty("rejectType", 2);
        reject.addProperty("rejectPage", "https://webhost.example/reject");
        sdk.server.setLoginAnswer(INTERCEPTED, reject);

        channelLogin("sid-h5");
        Dialog dialog = awaitPageDialog();
        assertEquals("https://webhost.example/reject", shadowOf(page(dialog)).getLastLoadedUrl());

        // The page closes itself; the intercepted login reports nothing.
        pageCloses(page(dialog));
        // Closing hides the dialog at once, and neither the success nor the failure event follows.
        assertFalse(dialog.isShowing());
        sdk.idleFor(200);
        assertNull(sdk.recorder.find(3));
        assertNull(sdk.recorder.find(4));
    }

    @Test
    public void postLoginPageIsShownBeforeTheLoginSucceeds() throws Exception {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageUrl", "https://webhost.example/welcome");
        pageInfo.addProperty("pageClose", 1);
        JsonObject extra = new JsonObject();
        extra.add("successPageInfo", pageInfo);
        sdk.server.setLoginAnswer(GameServer.SUCCESS, extra);

        channelLogin("sid-page");
        Dialog dialog = awaitPageDialog();
        assertEquals("https://webhost.example/welcome", shadowOf(page(dialog)).getLastLoadedUrl());
        // The success event waits for the page to close.
        assertNull(sdk.recorder.find(3));

        pageCloses(page(dialog));
        SDKParams result = (SDKParams) sdk.await(3).params[0];
        // The token reported after the page is the one kept under ft_token.
        assertEquals((String) Persist.get("ft_token"), result.get("token", null));
    }

    @Test
    public void ticketIsRefreshedWhileLoggedInOnly() throws Exception {
        // A ticket of one second is refreshed after 80% of it.
        JsonObject shortTicket = new JsonObject();
        // With a 1 second ticket the refresh is due at 800 ms.
        shortTicket.addProperty("timeout", 1);
        sdk.server.setLoginAnswer(GameServer.SUCCESS, shortTicket);

        channelLogin("sid-out");
        sdk.await(3);
        EventPublisher.instance().publish(20005, new SDKParams("activityMain", sdk.activity));
        sdk.await(5);
        // Two seconds pass the due time by far, but after logout no exchange is sent.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        sdk.idleFor(300);
        assertFalse(sdk.commands().contains("token.exchange"));

        // Clearing the recorder makes the next await(3) wait for the second login.
        sdk.recorder.events.clear();
        channelLogin("sid-in");
        sdk.await(3);
        String token = Persist.get("ft_token");
        // 900 ms is past the 800 ms mark; the loop then waits up to 300 × 20 ms for ft_token to
        // change.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(900));
        for (int i = 0; i < 300 && token.equals(Persist.get("ft_token")); i++) {
            sdk.idleFor(20);
        }
        assertTrue(sdk.commands().contains("token.exchange"));
        assertNotEquals(token, (String) Persist.get("ft_token"));
    }
}
