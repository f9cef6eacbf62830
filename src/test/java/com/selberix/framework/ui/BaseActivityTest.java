/*
 * Drives BaseActivity and BaseFragment through Robolectric to check how Environment routes pages.
 * If the running activity is the fragment's declared host, startFragment shows the fragment inside
 * it. Otherwise it starts the host activity with an intent that carries the fragment and its
 * arguments. Other tests check back navigation over the page stack, and check that a fragment
 * annotated with RegisterNotifications gets only its listed names and nothing after its activity
 * is destroyed. Each step idles the main looper so that posted transactions and deliveries run
 * before the assertions.
 */
package com.selberix.framework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.selberix.framework.FrameworkTestSupport.initFramework;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HostActivity extends BaseActivity {
    }

    public static class OtherHostActivity extends BaseActivity {
    }

    @RegisterNotifications("test_note")
    public static class PageFragment extends BaseFragment {

        /**
         * Read only after the main looper has been idled, on the same thread that fills it.
         */
        final List<Notification> received = new ArrayList<Notification>();

        @Override
        public Class getHostActivity() {
            // Matches the activity these tests build, so startFragment shows PageFragment in
            // place.
            return HostActivity.class;
        }

        @Override
        public void onNotify(Notification notification) {
            received.add(notification);
        }
    }

    public static class OtherPageFragment extends BaseFragment {
        @Override
        public Class getHostActivity() {
            // Names an activity that is not running, so startFragment must launch it rather than
            // add the page.
            return OtherHostActivity.class;
        }
    }

    private Environment environment;

    @Before
    public void setUp() {
        // An empty array registers no controllers; these tests need only the page routing and
        // notifications.
        environment = initFramework(new Class<?>[0]);
    }

    /**
     * Puts a distinct value under "k" in each page's arguments, so a test can tell which instance
     * is current.
     */
    private static Bundle args(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void startFragmentShowsInTheHostOrStartsIt() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // setup takes the activity through resume, which makes it the Environment's current
        // activity.
        assertSame(host.get(), environment.getCurrentActivity());

        environment.startFragment(PageFragment.class.getName(), args("first"));
        // The fragment transaction is posted to the main looper; idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment first = (BaseFragment) host.get().getCurrentFragment();
        assertTrue(first instanceof PageFragment);
        assertEquals("first", first.getBundleArguments().getString("k"));

        environment.startFragment(OtherPageFragment.class.getName(), args("other"));
        // Robolectric records the intent instead of launching it. The test builds
        // OtherHostActivity from that same intent, so any extras reach the new activity.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(OtherHostActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<OtherHostActivity> other = Robolectric.buildActivity(OtherHostActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(other.get(), environment.getCurrentActivity());
        BaseFragment shown = (BaseFragment) other.get().getCurrentFragment();
        assertTrue(shown instanceof OtherPageFragment);
        assertEquals("other", shown.getBundleArguments().getString("k"));

        // Destroying the top activity leaves no current activity until the host resumes and takes
        // the slot back.
        other.pause().stop().destroy();
        assertNull(environment.getCurrentActivity());
        host.resume();
        assertSame(host.get(), environment.getCurrentActivity());
    }

    @Test
    public void backReturnsToThePreviousPageThenLeavesTheActivity() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        environment.startFragment(PageFragment.class.getName(), args("first"));
        shadowOf(Looper.getMainLooper()).idle();
        environment.startFragment(PageFragment.class.getName(), args("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ((BaseFragment) host.get().getCurrentFragment()).getBundleArguments().getString("k"));

        // The first back pops "second" and shows "first" while the activity keeps running. With
        // one page left, the next back finishes the activity.
        host.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", ((BaseFragment) host.get().getCurrentFragment()).getBundleArguments().getString("k"));
        assertFalse(host.get().isFinishing());

        host.get().onBackPressed();
        // Checked without idling, so finishing must happen within onBackPressed itself.
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void annotatedFragmentReceivesItsNotificationsWhileShown() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // Null arguments are allowed here; this test reads only the notifications.
        environment.startFragment(PageFragment.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment page = (PageFragment) host.get().getCurrentFragment();

        environment.sendNotification(new Notification("test_note", args("v")));
        // "other_note" is not in the annotation, so of the two notifications only "test_note" may
        // arrive.
        environment.sendNotification(new Notification("other_note", args("w")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.received.size());
        assertEquals("test_note", page.received.get(0).name);
        assertEquals("v", page.received.get(0).bundleData.getString("k"));

        host.pause().stop().destroy();
        // Sent after the host is destroyed; the count must stay at 1.
        environment.sendNotification(new Notification("test_note", args("late")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.received.size());
    }
}
