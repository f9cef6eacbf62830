/*
 * Drives ForeBackgroundState through foreground, intermediate and background under Robolectric.
 * The process importance set on the shadow ActivityManager is what the periodic poll sees. System
 * broadcasts for the home key, screen off and user present are delivered by idling the main
 * looper. A listener queues every state change so each test can wait for the changes one by one.
 * tearDown stops the singleton and then waits for the SDK executor, so work queued by stop has run
 * before the next test's setUp.
 */
package cn.melbenex.sdk.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.melbenex.sdk.utils.AppContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForeBackgroundStateTest {
    private Context context;
    /**
     * The listener may add from another thread; poll with a timeout waits for the next change and
     * returns null if none comes.
     */
    private final BlockingQueue<Integer> changes = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextUtil.init(context);
        // Every test starts in the foreground unless it changes the importance before start().
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    @After
    public void tearDown() throws Exception {
        ForeBackgroundState.getInstance().stop();
        awaitExecutor();
    }

    /**
     * Replaces the whole process list with one entry for this pid and package, so this importance
     * is all that a query of running processes reports.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = context.getPackageName();
        info.importance = importance;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private ForeBackgroundListener listener() {
        return new ForeBackgroundListener() {
            @Override
            public void onStateChanged(int state) {
                changes.add(state);
            }
        };
    }

    /**
     * Lets what the SDK thread holds run out.
     */
    private void awaitExecutor() throws InterruptedException {
        // Queues a marker task and waits up to 5 s for it to run. The poll result is not checked,
        // so a slow executor delays the test rather than failing it.
        final BlockingQueue<Boolean> mark = new LinkedBlockingQueue<>();
        cn.melbenex.sdk.core.util.SdkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mark.add(true);
            }
        });
        mark.poll(5, TimeUnit.SECONDS);
    }

    private void pollOnce() {
        // Runs the main-looper tasks due within the next 1.1 s, which in these tests is enough for
        // the poll to run once.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void homeKeyScreenAndPollDriveTheState() throws Exception {
        ForeBackgroundState state = ForeBackgroundState.getInstance();
        state.setListener(listener());
        state.start();
        assertEquals(ForeBackgroundState.STATE_FOREGROUND, state.getState());

        // Broadcasts are queued on the main looper, so idle() must run before the receiver sees
        // the "homekey" reason.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(ForeBackgroundState.STATE_BACKGROUND), changes.poll(5, TimeUnit.SECONDS));

        // the poll sees the app in front again
        pollOnce();
        assertEquals(Integer.valueOf(ForeBackgroundState.STATE_FOREGROUND), changes.poll(5, TimeUnit.SECONDS));

        // leaving the front goes through intermediate
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        pollOnce();
        assertEquals(Integer.valueOf(ForeBackgroundState.STATE_INTERMEDIATE), changes.poll(5, TimeUnit.SECONDS));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(ForeBackgroundState.STATE_BACKGROUND), changes.poll(5, TimeUnit.SECONDS));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(ForeBackgroundState.STATE_INTERMEDIATE), changes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void pollingResumesAfterStopAndStart() throws Exception {
        ForeBackgroundState state = ForeBackgroundState.getInstance();
        // Stop followed by start must restart polling. The second start reads the cached
        // importance directly and reports background as its first state, with no intermediate
        // step.
        state.start();
        state.stop();
        awaitExecutor();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        state.setListener(listener());
        state.start();
        assertEquals(ForeBackgroundState.STATE_BACKGROUND, state.getState());
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        pollOnce();
        // If the poll times out it returns null, and unboxing it for == throws, which fails the
        // test.
        assertTrue(changes.poll(5, TimeUnit.SECONDS) == ForeBackgroundState.STATE_FOREGROUND);
    }

    /** Sent home, then the screen goes off and the user unlocks: the app stays in the background. */
    @Test
    public void unlockAfterHomeKeyStaysInTheBackground() {
        ForeBackgroundState state = ForeBackgroundState.getInstance();
        state.start();
        // All three broadcasts are queued before a single idle() and run in send order. Unlike
        // screen off alone in the first test, an unlock after the home key leaves the state at
        // background.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForeBackgroundState.STATE_BACKGROUND, state.getState());
    }
}
