/*
 * Covers launching a TargetActivity inside ProxyActivity, and ActivityDetector's tracking of the
 * current activity. launchBridgeActivity should start ProxyActivity with the given extras.
 * Building the proxy from that intent then creates the named target, which Page records in a
 * static field. The detector is checked both through lifecycle callbacks and through its poll
 * task, which the test runs by hand.
 */
package cn.dallevan.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.utils.AppContextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    /** A page run inside the proxy; records what it was given. */
    public static class Page extends TargetActivity {
        /**
         * Static so the test can reach the instance the proxy created. Each launch overwrites it.
         */
        static Page created;
        String url;
        boolean destroyed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            created = this;
            url = getIntent().getStringExtra("loadUrl");
        }

        @Override
        public void onDestroy() {
            // Sets only a flag, which the test reads after destroying the proxy.
            destroyed = true;
        }
    }

    @Test
    public void launchBridgeActivityOpensTheTargetInsideTheProxy() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        Bundle extras = new Bundle();
        extras.putString("loadUrl", "http://127.0.0.1/page");

        // Returns true once the launch is started. The started intent names ProxyActivity, not
        // Page.
        assertTrue(ActivityLauncher.launchBridgeActivity(app.getPackageName(), Page.class.getName(), extras));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());

        // Setting up the proxy from the started intent creates the Page, hands it loadUrl and
        // makes the proxy the page's getActivity.
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class, started).setup();
        assertEquals("http://127.0.0.1/page", Page.created.url);
        assertSame(controller.get(), Page.created.getActivity());
        // Destroying the proxy must reach the page's onDestroy.
        controller.destroy();
        assertTrue(Page.created.destroyed);
    }

    @Test
    public void detectorTracksTheResumedActivity() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        ActivityDetector detector = ActivityDetector.getInstance();
        detector.start();
        // Idled after start so anything start posts to the main looper has run before the
        // activities are built.
        ShadowLooper.idleMainLooper();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Each activity becomes current once it is set up, so the second one replaces the first.
        assertSame(first.get(), detector.getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), detector.getCurrentActivity());
        detector.stop();
    }

    @Test
    public void bridgeFollowsTheTopActivityFullScreenStateUnlessTheCallerSetsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task's activity is a plain set-up Activity. The extra is read with a default of
        // true, so the assertion fails both when it is missing and when it is true.
        task.topActivity = Robolectric.buildActivity(Activity.class).setup().get().getComponentName();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        assertTrue(ActivityLauncher.launchBridgeActivity(app.getPackageName(), Page.class.getName(), new Bundle()));
        assertFalse(Shadows.shadowOf(app).getNextStartedActivity().getBooleanExtra("followTopActivityFullScreen", true));
    }

    @Test
    public void pollReportsAFinishedOrPausedActivityOnce() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<String>();
        ActivityDetector.ActivityChangedAdapter listener = new ActivityDetector.ActivityChangedAdapter() {
            @Override
            public void onDestroy(Activity activity) {
                heard.add("destroy");
            }

            @Override
            public void onPaused(Activity activity) {
                heard.add("paused");
            }
        };
        ActivityDetector detector = new ActivityDetector();
        detector.addListener(listener);
        // Called reflectively so pollTask exists and can be run by hand, with each run standing
        // for one poll.
        ReflectionHelpers.callInstanceMethod(detector, "createPollTask");

        // no top activity is found here, as on a platform without the lifecycle callbacks
        Robolectric.buildActivity(Activity.class).setup().get().finish();
        // The first run after the finish reports destroy, and the second finds no change and adds
        // nothing.
        detector.pollTask.run();
        detector.pollTask.run();
        // After another activity is set up, the next run reports paused and the one after reports
        // nothing, leaving exactly destroy then paused.
        Robolectric.buildActivity(Activity.class).setup();
        detector.pollTask.run();
        detector.pollTask.run();
        assertEquals(Arrays.asList("destroy", "paused"), heard);
        detector.removeListener(listener);
    }
}
