/*
 * Runs the SDK end to end under Robolectric against a local GameServer that uses the key read from
 * the shipped key image. setUp resets the static state that FTGameSdk and UCSdkManager keep
 * between tests, and gives the loader apk path the certificate the shell SDK checks. tearDown
 * undoes the bus and receiver links. Progress is watched two ways: polling manager state through
 * await, and a BaseReceiver that records codes from the event bus. Almost every step finishes
 * asynchronously, so each one is followed by await or by idling the main looper before anything is
 * asserted.
 */
package cn.dallevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.model.RoleData;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.channel.official.pay.PayScanParser;
import cn.dallevan.event.SDKEventKey;
import cn.dallevan.standin.GameServer;
import cn.dallevan.standin.KeyImage;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.preloader.natives.Xcrypt;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry members as the app's UCSdkManager calls them: init and the login it starts,
 * the survey page, logout (which signs in again) and exit, and as a game calls them: role data,
 * call and pay, and init again after an offline start, through the official channel on the
 * shell SDK's stand-in plugin and the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class FTGameSdkTest {

    /**
     * Started fresh in each setUp and stopped in tearDown. Its URL is what RemoteManager is
     * pointed at.
     */
    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The key and its id come from the image in the app's assets, so the server uses the same
        // key the app ships with.
        String key = KeyImage.shippedKey(new File("src/main/assets/flysdk/key.png"));
        server = new GameServer(0, KeyImage.keyId(key), KeyImage.key(key)).start();
        // RemoteManager takes the server address from this system property, which tearDown clears
        // again.
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        // A new process: the SDK is pre-initialized by its first init, and the app's manager that
        // an earlier test's activity made leaves the bus (else it signs in too on the init).
        Persist.put("ft_pre_inited", null);
        // With no channel adapter and the success flag false, the next init runs as a first one.
        ReflectionHelpers.setStaticField(FTGameSdk.class, "channelAdapter", null);
        ReflectionHelpers.setStaticField(FTGameSdk.class, "initSuccess", false);
        UCSdkManager earlier = ReflectionHelpers.getStaticField(UCSdkManager.class, "instance");
        if (earlier != null) {
            ReflectionHelpers.<BaseReceiver>getField(earlier, "eventReceiver").detach();
        }
        ReflectionHelpers.setStaticField(UCSdkManager.class, "instance", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shell SDK loads its plugin only when it is signed with the plugin certificate.
        PackageInfo info = new PackageInfo();
        // The signature is built from Xcrypt.PLUGIN_CERTIFICATE and recorded as the archive info
        // at the loader apk path, which lies under the parent of the files directory.
        info.signatures = new Signature[] {new Signature(Xcrypt.PLUGIN_CERTIFICATE)};
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(
                game.getFilesDir().getParent() + "/ucgamesdk/modules/stable/cn.uc.gamesdk.loader.apk", info);
    }

    @After
    public void tearDown() throws Exception {
        // As before a re-init: the adapters leave the bus; so does the app's receiver, and the
        // channel's receiver leaves the shell SDK (else the next test's init and login are heard
        // once more through it).
        EventPublisher.instance().publish(20015);
        Field receiver = UCSdkManager.class.getDeclaredField("eventReceiver");
        receiver.setAccessible(true);
        ((BaseReceiver) receiver.get(UCSdkManager.getInstance())).detach();
        Object channel = ReflectionHelpers.getStaticField(FTGameSdk.class, "channelAdapter");
        if (channel != null) {
            // Only a test whose init made a channel adapter has a receiver to unregister. That
            // receiver is the one held in the adapter's receiver field.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(ReflectionHelpers.<SDKEventReceiver>getField(channel, "receiver"));
        }
        server.stop();
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    /**
     * Calls the condition until it returns true, idling the main looper and sleeping 10 ms between
     * calls. Posted callbacks run during the idle, and other threads move on during the sleep. It
     * throws "timed out" after 20 seconds.
     */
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

    /** What the game hears on the bus. */
    private static BaseReceiver listen(final List<Integer> heard) {
        return new BaseReceiver() {
            @Override
            protected boolean handle(int code, Object... params) {
                // Records every code in the order it arrives. Returning false is the same for
                // every code.
                heard.add(code);
                return false;
            }
        };
    }

    @Test
    public void appSignsInOpensTheSurveySignsInAgainAfterLogoutAndExits() throws Exception {
        JsonObject config = new JsonObject();
        // The survey URL is served in the client config, which is what openWindow(null) later
        // opens.
        config.addProperty("surveyUrl", "https://webhost.example/survey");
        server.setClientConfig(config);
        final UCSdkManager manager = UCSdkManager.getInstance();

        // onCreate starts init and then login. isLoggedIn turns true once both have finished.
        manager.onCreate(game);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.isLoggedIn();
            }
        });
        assertTrue(FTGameSdk.isInitSuccess());
        final String token = manager.getLoginToken();
        // The login token is also kept in Persist under ft_token.
        assertEquals(token, (String) Persist.get("ft_token"));
        assertFalse(manager.getUserId().isEmpty());

        // openWindow with null opens the survey page. The started intent carries the configured
        // URL as loadUrl and a type of 1002.
        manager.openWindow(null);
        ShadowLooper.idleMainLooper();
        Intent survey = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://webhost.example/survey", survey.getStringExtra("loadUrl"));
        assertEquals(1002, survey.getIntExtra("type", 0));

        // logout signs in again, so the wait is for a login whose token differs from the first.
        // The persisted token must change as well.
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
        // Idling brings up the exit dialog. Its positive button confirms, after which onSuccess
        // runs and the game activity is finishing.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exited[0]);
        assertTrue(game.isFinishing());
    }

    /**
     * A signed-in game hands its role on, asks whether the scan shows and pays: the role is kept
     * for the H5 pages, the query is answered with 10 and the order, unpaid, with 7.
     */
    @Test
    public void gameSetsItsRoleAsksForTheScanAndPays() throws Exception {
        final UCSdkManager manager = UCSdkManager.getInstance();
        manager.onCreate(game);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.isLoggedIn();
            }
        });
        // Copy-on-write, because the await condition reads the list while codes may be added from
        // another thread.
        List<Integer> heard = new CopyOnWriteArrayList<>();
        BaseReceiver listener = listen(heard);

        // The role is stored in Persist under ft_role_data as a RoleData with the given role id.
        FTGameSdk.setRoleData(game, new SDKParams("roleId", "r1").put("roleName", "Hero").put("roleLevel", "12")
                .put("roleCreateTime", "1700000000").put("zoneId", "z1").put("zoneName", "Zone").put("opportunityType", "enterGame"));
        assertEquals("r1", ((RoleData) Persist.get("ft_role_data")).getRoleId());

        FTGameSdk.call("isShowQrCodeScan", game, null);
        FTGameSdk.pay(game, new SDKParams("cpOrderId", "cp-1").put("amount", 600)
                .put("payProductName", "gems").put("payProductID", "p1").put("payProductDescribe", "60 gems"));
        // Both results must arrive: ON_CALL_SUCC for the isShowQrCodeScan call and ON_PAY_FAILED
        // for the 600 order.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(SDKEventKey.ON_CALL_SUCC) && heard.contains(SDKEventKey.ON_PAY_FAILED);
            }
        });
        // The heard codes are the failure message, so an unexpected ON_PAY_SUCC shows every code
        // around it.
        assertFalse(heard.toString(), heard.contains(SDKEventKey.ON_PAY_SUCC));
        listener.detach();
    }

    /**
     * Offline, the user answers the game's init with the dialog's button; when the network is back
     * the game inits again. Returns what the game heard.
     */
    private List<Integer> initOfflineThenOnline(int button) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the first init is expected to
        // show the network dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<Integer> heard = new CopyOnWriteArrayList<>();
        BaseReceiver listener = listen(heard);
        FTGameSdk.init(game, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a dialog with exactly this message, so a dialog left over from an
                // earlier step does not match.
                return ShadowDialog.getLatestDialog() != null && "网络未连接,请设置网络".equals(
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(heard.contains(SDKEventKey.ON_INIT_FAILED));

        // A connected Wi-Fi network is in place before the second init.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FTGameSdk.init(game, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(SDKEventKey.ON_INIT_SUCC);
            }
        });
        // The pause and idle after success let late codes arrive, so the caller's count includes
        // any repeated ON_INIT_SUCC.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        listener.detach();
        return heard;
    }

    /** After "退出" offline, the init once the network is back is heard once. */
    @Test
    public void initAfterTheOfflineExitIsHeardOnce() throws Exception {
        // Across both inits, exactly one ON_INIT_SUCC may be among all the codes heard.
        assertEquals(1, Collections.frequency(initOfflineThenOnline(DialogInterface.BUTTON_NEGATIVE),
                SDKEventKey.ON_INIT_SUCC));
    }

    /**
     * "设置" offline opens the settings and ends the init as failed, so the init once the network
     * is back succeeds.
     */
    @Test
    public void initAfterTheOfflineSettingsSucceeds() throws Exception {
        initOfflineThenOnline(DialogInterface.BUTTON_POSITIVE);
        // The settings intent from the positive button is the next activity the game started.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    /** A scanned order whose data is blank or has no order info gives empty params. */
    @Test
    public void scannedOrderWithoutOrderInfoGivesEmptyParams() {
        // A blank string and an empty object both give params without cpOrderId. A blank role
        // string parses to something of length zero.
        assertFalse(PayScanParser.parsePayScanDetail(" ").contains("cpOrderId"));
        assertFalse(PayScanParser.parsePayScanDetail("{}").contains("cpOrderId"));
        assertEquals(0, PayScanParser.parseRoleJsonStr(" ").length());
    }
}
