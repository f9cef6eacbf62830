/*
 * Checks that once FTGameSdk.init has succeeded, pausing and resuming the game activity reaches
 * both the FT adapter and XData, seen through their debug lines in ShadowLog. setUp resets the
 * static SDK state and marks LogHelper as initialized with debug on, so those lines get written.
 * tearDown publishes on the bus, clears the channel adapter and turns debug off again.
 */
package cn.dallevan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.standin.GameServer;
import cn.dallevan.standin.KeyImage;

import java.io.File;

/**
 * The game activity's lifecycle reaches the SDK once FTGameSdk.init ran: the FT adapter's
 * lifecycle (through the channel's) and XData. Both say so in their debug log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLifeCycleTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        String key = KeyImage.shippedKey(new File("src/main/assets/flysdk/key.png"));
        server = new GameServer(0, KeyImage.keyId(key), KeyImage.key(key)).start();
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        // A new process: no SDK yet, debug log on.
        Persist.put("ft_pre_inited", null);
        ReflectionHelpers.setStaticField(FTGameSdk.class, "channelAdapter", null);
        ReflectionHelpers.setStaticField(FTGameSdk.class, "initSuccess", false);
        // Marking LogHelper as initialized with debug enabled is what makes the lines asserted
        // below appear in the log.
        ReflectionHelpers.setStaticField(LogHelper.class, "initialized", true);
        ReflectionHelpers.setStaticField(LogHelper.class, "debugEnabled", true);
    }

    @After
    public void tearDown() {
        // Published on the bus before the adapter is cleared, the same way FTGameSdkTest ends each
        // test.
        EventPublisher.instance().publish(20015);
        ReflectionHelpers.setStaticField(FTGameSdk.class, "channelAdapter", null);
        ReflectionHelpers.setStaticField(LogHelper.class, "debugEnabled", false);
        server.stop();
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    /**
     * Compares whole messages exactly, so every tag and message asserted below must match the
     * logged text character for character.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseAndResumeOfTheGameReachTheSdk() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        FTGameSdk.init(game.get(), null);
        // Waits up to 15 seconds for init, idling the main looper every 10 ms. The assert after
        // the loop fails if time ran out.
        long end = System.currentTimeMillis() + 15000;
        while (!FTGameSdk.isInitSuccess() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(FTGameSdk.isInitSuccess());

        // The log is cleared so only lines from this pause and resume are searched.
        ShadowLog.clear();
        game.pause();
        // Adapter lines carry the FlySDK(Main_SDK) tag, and XData lines carry the plain FlySDK
        // tag.
        assertTrue(logged("FlySDK(Main_SDK)", "onPause call"));
        assertTrue(logged("FlySDK", "xdata >> onPause call begin"));
        game.resume();
        assertTrue(logged("FlySDK(Main_SDK)", "onResume call"));
        assertTrue(logged("FlySDK", "xdata >> onResume call begin"));
    }
}
