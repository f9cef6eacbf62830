/*
 * Drives LaunchActivity's SplashFragment on Robolectric's virtual main-looper clock. The splash
 * image is set after 1000 ms. After 2000 ms MainActivity is opened with ACTION_MAIN, carrying the
 * launch intent's target extra, and the launch activity finishes. If the activity is paused when
 * that moment comes, the start waits until the next resume and happens only once, through the
 * mNeedStartMainActivity flag.
 */
package com.alibaba.game.assistant.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import cn.brivovia.library.navigator.NavigatorManager;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.AGNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    /**
     * A started process has no navigator until its first activity installs the app's.
     */
    @Before
    @After
    public void clearNavigator() {
        NavigatorManager.getInstance().setNavigator(null);
    }

    private static Intent nextStarted() {
        // Reads starts recorded on the application's shadow; the result is null when nothing new
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idleFor(long millis) {
        // Moves the virtual clock forward and runs only the delayed posts that fall due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashShowsImageThenOpensMainWithLaunchExtrasAndFinishes() {
        Intent launch = new Intent(AGNavigator.ACTION_LAUNCH)
                .putExtra("notifications_targert_location", "http://127.0.0.1/push");
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        SplashFragment splash = (SplashFragment) controller.get().getCurrentFragment();
        ImageView image = (ImageView) splash.mRootView.findViewById(R.id.imv_splash);
        // No drawable is set yet right after setup.
        assertNull(image.getDrawable());

        idleFor(1000);
        // After 1000 ms the image is set, but MainActivity has not been started yet.
        assertNotNull(image.getDrawable());
        assertNull(nextStarted());

        idleFor(1000);
        // After 2000 ms in total MainActivity is started.
        Intent main = nextStarted();
        assertEquals(AGNavigator.ACTION_MAIN, main.getAction());
        assertEquals("http://127.0.0.1/push", main.getStringExtra("notifications_targert_location"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pausedSplashOpensMainOnResumeOnce() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SplashFragment splash = (SplashFragment) controller.get().getCurrentFragment();

        controller.pause();
        // The activity stays paused across the whole 2000 ms, so the start is held back and the
        // activity does not finish.
        idleFor(2000);
        assertNull(nextStarted());
        assertFalse(controller.get().isFinishing());

        controller.resume();
        // Resuming starts MainActivity straight away, with no further idling.
        assertEquals(AGNavigator.ACTION_MAIN, nextStarted().getAction());
        // The flag is cleared, so a later resume will not start MainActivity again.
        assertFalse(splash.mNeedStartMainActivity);
    }
}
