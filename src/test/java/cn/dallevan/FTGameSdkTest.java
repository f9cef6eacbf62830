package cn.dallevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.standin.GameServer;
import cn.dallevan.standin.KeyImage;
import cn.uc.gamesdk.preloader.natives.Xcrypt;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The SDK's entry members as the app's UCSdkManager calls them: init and the login it starts,
 * the survey page, logout (which signs in again) and exit, through the official channel on the
 * shell SDK's stand-in plugin and the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class FTGameSdkTest {

    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        String key = KeyImage.shippedKey(new File("src/main/assets/flysdk/key.png"));
        server = new GameServer(0, KeyImage.keyId(key), KeyImage.key(key)).start();
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        // A new process: the SDK is pre-initialized by its first init.
        Persist.put("ft_pre_inited", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shell SDK loads its plugin only when it is signed with the plugin certificate.
        PackageInfo info = new PackageInfo();
        info.signatures = new Signature[] {new Signature(Xcrypt.PLUGIN_CERTIFICATE)};
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(
                game.getFilesDir().getParent() + "/ucgamesdk/modules/stable/cn.uc.gamesdk.loader.apk", info);
    }

    @After
    public void tearDown() throws Exception {
        // As before a re-init: the adapters leave the bus; so does the app's receiver.
        EventPublisher.instance().publish(20015);
        Field receiver = UCSdkManager.class.getDeclaredField("eventReceiver");
        receiver.setAccessible(true);
        ((BaseReceiver) receiver.get(UCSdkManager.getInstance())).detach();
        server.stop();
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void appSignsInOpensTheSurveySignsInAgainAfterLogoutAndExits() throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("surveyUrl", "https://webhost.example/survey");
        server.setClientConfig(config);
        final UCSdkManager manager = UCSdkManager.getInstance();

        manager.onCreate(game);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.isLoggedIn();
            }
        });
        assertTrue(FTGameSdk.isInitSuccess());
        final String token = manager.getLoginToken();
        assertEquals(token, (String) Persist.get("ft_token"));
        assertFalse(manager.getUserId().isEmpty());

        manager.openWindow(null);
        ShadowLooper.idleMainLooper();
        Intent survey = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://webhost.example/survey", survey.getStringExtra("loadUrl"));
        assertEquals(1002, survey.getIntExtra("type", 0));

        manager.logout();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.isLoggedIn() && !token.equals(manager.getLoginToken());
            }
        });
        assertNotEquals(token, (String) Persist.get("ft_token"));

        final boolean[] exited = new boolean[1];
        manager.exit(new UCSdkManager.FinishCallback() {
            public void onSuccess() {
                exited[0] = true;
            }

            public void onError(Throwable e) {
            }

            public void onCancel() {
            }
        });
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exited[0]);
        assertTrue(game.isFinishing());
    }
}
