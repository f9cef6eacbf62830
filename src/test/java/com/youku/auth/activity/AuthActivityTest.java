/*
 * Drives AuthActivity the way a calling app would. setUp starts a sign server, registers a key and
 * secret with it and with SecurityGuardManager, points the auth domain property at the server, and
 * initialises AuthManager with a callback that records every Result. Each test installs the client
 * package, with or without its auth activity, or leaves it out, then launches AuthActivity with
 * unit and source extras. Without a usable client, the activity shows a prompt and reports an
 * error when the user leaves. With one, it fetches a sign, starts the client's auth activity for a
 * result and reports what comes back.
 */
package com.youku.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.youku.auth.AuthManager;
import com.youku.auth.callback.ICallback;
import com.youku.auth.result.Result;
import com.youku.auth.server.AuthSignServer;
import com.youku.auth.utils.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.auth.youku_account.R;

/**
 * The caller's part: init, then start AuthActivity with its extras; each case prints the result
 * that unionTokenResult hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private static final String CLIENT = "com.youku.phone";
    private static final String CLIENT_AUTH = "com.youku.usercenter.passport.activity.PassportYKAuthActivity";

    /**
     * Every finished flow must leave exactly one entry here; the single callback fills it for
     * success and failure alike.
     */
    private final List<Result> results = new ArrayList<Result>();
    private Application app;
    private AuthSignServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AuthSignServer.start();
        server.register("app-key-1", "app-secret-1");
        // Same key and secret as on the server, so requests signed with them are accepted.
        // refusedRequest replaces the secret to make the server refuse.
        SecurityGuardManager.putStaticData(SysUtil.APP_KEY_INDEX, "app-key-1", "app-secret-1");
        // Set before init and cleared in tearDown, so the server URL does not carry over to other
        // tests.
        System.setProperty("youku.auth.domain.online", server.getUrl());
        AuthManager.getInstance().init(app, "auth-app-1", new ICallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                report(result);
            }

            @Override
            public void onFailure(Result result) {
                report(result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("youku.auth.domain.online");
    }

    private void report(Result result) {
        System.out.println("unionTokenResult: code=" + result.getResultCode() + " msg=" + result.getResultMsg());
        results.add(result);
    }

    private AuthActivity start() {
        // These extras must reappear on the client intent as unitId and from.
        Intent intent = new Intent(app, AuthActivity.class).putExtra("unit_id", "unit-7").putExtra("from", "game");
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /**
     * The package alone gives the update-prompt case. Adding the auth activity component is what
     * lets AuthActivity start the client.
     */
    private void installClient(boolean withAuthActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (withAuthActivity) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(CLIENT, CLIENT_AUTH));
        }
    }

    /**
     * Runs the main looper until the activity reports or starts the client app.
     */
    private void awaitAnswer(AuthActivity activity) throws InterruptedException {
        // Polls for up to 10 seconds, sleeping 10 ms and idling the main looper on each pass so
        // that posted work can report. It stops at the first Result or started intent. On timeout
        // it returns quietly and the caller's assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && shadowOf(activity).peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Also requires the activity to be finishing, since every reported outcome closes it.
     */
    private void assertReported(int code, String msg, Activity activity) {
        assertEquals(1, results.size());
        assertEquals(code, results.get(0).getResultCode());
        assertEquals(msg, results.get(0).getResultMsg());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noClientApp_showsDownloadPromptOpensMarketAndTitleBackReports107() {
        AuthActivity activity = start();

        // A visible layout means the prompt is showing instead of the client being started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yk_auth_layout).getVisibility());
        String message = app.getString(R.string.passport_yk_auth_no_app);
        assertEquals(message, ((TextView) activity.findViewById(R.id.passport_yk_auth_pre_content)).getText().toString());
        Button button = activity.findViewById(R.id.passport_yk_auth_pre_btn);
        assertEquals(app.getString(R.string.passport_yk_auth_no_app_button), button.getText().toString());

        button.performClick();
        // The button opens the market page for the client package as a new task. It reports no
        // Result and does not close the activity.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.youku.phone", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(results.isEmpty());

        activity.findViewById(R.id.passport_titlebar_back).performClick();
        // Back from the title bar reports the not-installed code with the prompt text as its
        // message.
        assertReported(Result.ERROR_NOT_INSTALL_YOUKU, message, activity);
    }

    @Test
    public void oldClientApp_showsUpdatePromptAndBackReports108() {
        installClient(false);
        AuthActivity activity = start();

        String message = app.getString(R.string.passport_yk_auth_not_new_version);
        assertEquals(message, ((TextView) activity.findViewById(R.id.passport_yk_auth_pre_content)).getText().toString());
        assertEquals(app.getString(R.string.passport_yk_auth_not_new_version_button),
                ((Button) activity.findViewById(R.id.passport_yk_auth_pre_btn)).getText().toString());

        activity.onBackPressed();
        assertReported(Result.ERROR_VERSION_NEED_UPDATE, message, activity);
    }

    @Test
    public void clientApp_getsSignStartsClientAuthAndReportsItsAnswer() throws Exception {
        installClient(true);
        AuthActivity activity = start();
        // With the client and its auth activity present, no prompt is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.yk_auth_layout).getVisibility());
        awaitAnswer(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals(new ComponentName(CLIENT, CLIENT_AUTH), intent.getComponent());
        // The sign comes from the server, so only its length is checked.
        assertEquals(40, intent.getStringExtra("authSign").length());
        assertEquals("auth-app-1", intent.getStringExtra("authAppId"));
        assertEquals(app.getPackageName(), intent.getStringExtra("mAuthAppPkg"));
        assertEquals("unit-7", intent.getStringExtra("unitId"));
        assertEquals("game", intent.getStringExtra("from"));
        assertTrue(results.isEmpty());

        // RESULT_OK with resultCode 0 becomes a SUCCESS Result carrying the client's message.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("resultMsg", "authorised"));
        assertReported(Result.SUCCESS, "authorised", activity);
    }

    @Test
    public void userBacksOut_reportsCancel() throws Exception {
        installClient(true);
        AuthActivity activity = start();
        awaitAnswer(activity);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertReported(Result.ERROR_CANCEL, app.getString(R.string.passport_yk_auth_user_close_page), activity);

        // back while the sign is still being fetched
        results.clear();
        // No awaitAnswer here, so back is pressed before the looper has run the sign fetch. That
        // must still report a cancel.
        activity = start();
        activity.onBackPressed();
        assertEquals(Result.ERROR_CANCEL, results.get(0).getResultCode());
    }

    @Test
    public void emptySign_reports101() throws Exception {
        installClient(true);
        // The server answers without a sign. The activity must report the unknown error and never
        // start the client.
        server.setIssueSigns(false);
        AuthActivity activity = start();
        awaitAnswer(activity);

        assertReported(Result.ERROR_UNKNOWN, "response has no data", activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedRequest_reportsServerCodeAndMessage() throws Exception {
        installClient(true);
        // A secret that differs from the server's makes the request fail. The server's code and
        // message must be passed on unchanged.
        SecurityGuardManager.putStaticData(SysUtil.APP_KEY_INDEX, "app-key-1", "another-secret");
        AuthActivity activity = start();
        awaitAnswer(activity);

        assertReported(AuthSignServer.SIGN_ERROR, "sign error", activity);
    }
}
