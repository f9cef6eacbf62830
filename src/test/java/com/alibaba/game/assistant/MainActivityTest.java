/*
 * Robolectric tests of MainActivity's start-up work and its double back-press quit. The first test
 * starts the activity, polls the main looper until the activation stat, the badge reset and the
 * IPC connection have all happened, and checks that the notification-access dialog's positive
 * button opens the listener settings. The second test presses back around the guard window and
 * completes the SDK's exit callback by hand, reading it from UCSdkManager through reflection.
 */
package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import cn.brivovia.library.navigator.NavigatorManager;
import cn.brivovia.library.storage.sp.PrefsManager;

import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A started process has no navigator until its first activity installs the app's.
     */
    @Before
    @After
    public void clearNavigator() {
        // Running before and after each test keeps a navigator installed by one test's activity
        // from surviving into the next through the NavigatorManager singleton.
        NavigatorManager.getInstance().setNavigator(null);
    }

    @Test
    public void startRecordsStatsClearsBadgeConnectsIpcAndAsksForNotificationAccess() throws Exception {
        // A nonzero badge count is stored first so that a later 0 proves the activity cleared it.
        PrefsManager.getInstance().put("desktop_notif_count", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The three effects finish asynchronously, so the loop both idles the main looper and
        // sleeps, for up to 5 s, and leaves as soon as all hold; the asserts below then name
        // whichever did not.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && !(PrefsManager.getInstance().get("pref_key_has_stat_activate", false)
                && PrefsManager.getInstance().get("desktop_notif_count", -1) == 0 && MainActivity.ipcNotifier.connected)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PrefsManager.getInstance().get("pref_key_has_stat_activate", false));
        assertEquals(0, (int) PrefsManager.getInstance().get("desktop_notif_count", -1));
        assertTrue(MainActivity.ipcNotifier.connected);

        AlertDialog access = null;
        // getShownDialogs returns every dialog shown so far, so a match also needs isShowing and
        // the notification_access_open label; the last match wins, and with none access stays null
        // and the click below throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && activity.getString(R.string.notification_access_open)
                    .equals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
                access = (AlertDialog) dialog;
            }
        }
        access.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTheGuardQuitsOnceTheSdkConfirms() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Field finishCallback = UCSdkManager.class.getDeclaredField("finishCallback");
        finishCallback.setAccessible(true);
        // The callback is cleared first so any value found later must come from this test's
        // presses.
        finishCallback.set(UCSdkManager.getInstance(), null);

        // a press the guard has let lapse does not quit
        activity.onBackPressed();
        // 2100 ms of looper time lets the guard lapse, so pendingFlag must be false and the next
        // press counts as a first press, registering no callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.pendingFlag);
        activity.onBackPressed();
        assertEquals(null, finishCallback.get(UCSdkManager.getInstance()));

        // This press falls inside the guard the previous one opened, so it hands UCSdkManager the
        // finish callback read next.
        activity.onBackPressed();
        UCSdkManager.FinishCallback callback = (UCSdkManager.FinishCallback) finishCallback.get(UCSdkManager.getInstance());
        // the SDK's exit confirmation; the quit task it posts is left queued, it would end the pools
        callback.onSuccess();
        assertTrue(activity.isFinishing());
        assertTrue(QuitHelper.exiting);
    }
}
