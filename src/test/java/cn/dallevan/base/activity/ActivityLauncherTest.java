package cn.dallevan.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.utils.AppContextHelper;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    /** A page run inside the proxy; records what it was given. */
    public static class Page extends TargetActivity {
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
            destroyed = true;
        }
    }

    @Test
    public void launchBridgeActivityOpensTheTargetInsideTheProxy() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        Bundle extras = new Bundle();
        extras.putString("loadUrl", "http://127.0.0.1/page");

        assertTrue(ActivityLauncher.launchBridgeActivity(app.getPackageName(), Page.class.getName(), extras));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class, started).setup();
        assertEquals("http://127.0.0.1/page", Page.created.url);
        assertSame(controller.get(), Page.created.getActivity());
        controller.destroy();
        assertTrue(Page.created.destroyed);
    }

    @Test
    public void detectorTracksTheResumedActivity() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        ActivityDetector detector = ActivityDetector.getInstance();
        detector.start();
        ShadowLooper.idleMainLooper();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), detector.getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), detector.getCurrentActivity());
        detector.stop();
    }
}
