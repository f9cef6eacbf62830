/*
 * Drives two SDK page tasks from a plain Robolectric activity that plays the game.
 * WebViewDialogTask shows a dialog whose NativeWebView loads the URL, and the dialog hides when
 * the page sends msg_reward_webview_close through JsBridge. CustomerServiceTask starts
 * ProxyActivity, which hosts the page and takes its screen orientation from the URL. Each task is
 * run and the main looper idled, so its posted UI work has happened before the shadows are
 * checked.
 */
package cn.dallevan.ftimpl.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.alibaba.game.assistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ftimpl.dialog.WebViewDialogTask;
import cn.dallevan.ftimpl.h5.JsBridge;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.operation.launcher.CustomerServiceTask;

/**
 * The phone-binding dialog and the customer-service page that runs in the proxy activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {

    private Activity game;

    @Before
    public void setUp() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void phoneBindingDialogShowsThePageUntilItClosesItself() {
        // NoOpCallback ignores the task's result, so only the visible UI is checked.
        new WebViewDialogTask("https://webhost.example/bind", game, new Task.NoOpCallback<Integer>()).run();
        ShadowLooper.idleMainLooper();

        // getLatestDialog is the one the task just showed, since setUp shows none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Found by its id in the dialog layout. It must be a NativeWebView for the bridge call
        // below.
        NativeWebView page = (NativeWebView) dialog.findViewById(R.id.flysdk_dialog_webview);
        assertEquals("https://webhost.example/bind", shadowOf(page).getLastLoadedUrl());

        // The same message a page's prompt sends to close itself.
        JsBridge.handlePrompt(page, "[{\"message\":\"msg_reward_webview_close\",\"args\":{},\"callbackId\":1}]");
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customerServicePageOpensInTheProxyInTheUrlsOrientation() {
        // The orientation travels in the biz_str query parameter as JSON. Uri.encode keeps its
        // braces and quotes intact in the query.
        String url = "https://webhost.example/service?biz_str=" + Uri.encode("{\"O\":\"landscape\"}");
        new CustomerServiceTask(url, game, new Task.NoOpCallback<Integer>()).run();
        ShadowLooper.idleMainLooper();

        // Robolectric records the started intent instead of launching it, so the proxy is built by
        // hand from that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started).setup().get();

        ViewGroup container = (ViewGroup) proxy.findViewById(R.id.flysdk_activity_bottom_container);
        NativeWebView page = (NativeWebView) container.getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // "landscape" in the URL must give SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which lets the
        // sensor choose either landscape side.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, proxy.getRequestedOrientation());

        // Closing must both finish the proxy and remove the page from its container, leaving zero
        // children.
        proxy.findViewById(R.id.ibClose).performClick();
        assertTrue(proxy.isFinishing());
        assertEquals(0, container.getChildCount());
    }
}
