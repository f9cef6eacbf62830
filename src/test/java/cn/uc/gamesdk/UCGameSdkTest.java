/*
 * Tests how the game SDK deploys, verifies and loads its plugin, and how plugin events reach
 * registered receivers. Each test acts as a fresh app start. setUp clears the singleton and
 * PreLoader's static instance, sets the Dispatcher's simulated user choices to false, signs the
 * stable plugin with the expected certificate and registers a Recorder. Plugin folders under
 * ucgamesdk/modules are numbered, and the stable and updates links each point at one of them.
 * downloadPatch writes what an updater leaves, and target() reads which folder a link points at.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.Dispatcher;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.manager.PreLoader;
import cn.uc.gamesdk.preloader.manager.verify.ModulesVerifier;
import cn.uc.gamesdk.preloader.natives.Xcrypt;
import cn.uc.gamesdk.preloader.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {

    /** Records the events it gets as "event arg arg...". */
    public static class Recorder extends SDKEventReceiver {
        /**
         * Subscriber methods may run on another thread; the blocking queue lets next() wait for
         * each event in arrival order.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

        @Subscribe(event = 1)
        private void onInitSucc() {
            events.add("1");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            events.add("2 " + msg);
        }

        @Subscribe(event = 4)
        private void onLogin(String sid) {
            events.add("4 " + sid);
        }

        /**
         * One method serves several event ids that all pass a single message, so these results are
         * checked only as "result msg", whatever the id.
         */
        @Subscribe(event = {7, 8, 13, 14, 15, 16})
        private void onResult(String msg) {
            events.add("result " + msg);
        }

        @Subscribe(event = 30001)
        private void onScanFailed(String type, int code, String msg) {
            events.add("30001 " + code + " " + msg);
        }

        /**
         * The payload is read under the "data" key; the test expects the JSON given to
         * Dispatcher.placeCode.
         */
        @Subscribe(event = 30002)
        private void onScanSuccess(String type, SDKParams data) {
            events.add("30002 " + type + " " + data.get("data", null));
        }

        /**
         * Waits up to 20 s for the oldest event and fails the test with "no event" rather than
         * returning null.
         */
        String next() throws InterruptedException {
            String event = events.poll(20, TimeUnit.SECONDS);
            if (event == null) {
                fail("no event");
            }
            return event;
        }
    }

    UCGameSdk sdk;
    Activity activity;
    Recorder recorder;
    String modules;

    @Before
    public void setUp() throws Exception {
        // defaultSdk returns the shared instance, so state left by earlier tests survives until
        // newProcess clears it.
        sdk = UCGameSdk.defaultSdk();
        newProcess();
        // Every test starts on the false branch of both Dispatcher switches; pay and exit tests
        // turn them on when they need the other answer.
        Dispatcher.userPays(false);
        Dispatcher.userStays(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The modules root sits beside the files directory, under the app's data folder.
        modules = activity.getFilesDir().getParent() + "/ucgamesdk/modules";
        // Needs the activity built first, because it registers the archive info on the activity's
        // package manager; the loader takes the plugin's signature from that info.
        sign("stable", Xcrypt.PLUGIN_CERTIFICATE);
        recorder = new Recorder();
        sdk.registerSDKEventReceiver(recorder);
    }

    @After
    public void tearDown() {
        sdk.unregisterSDKEventReceiver(recorder);
    }

    /** As a new start of the app: the SDK and its preloader hold nothing loaded. */
    void newProcess() throws Exception {
        sdk.state = UCGameSdk.SdkState.IDLE;
        sdk.sdk = null;
        // PreLoader keeps its instance in a static field, so it is cleared by reflection; the next
        // initSdk then builds a new preloader and runs deployment again.
        Field preLoader = PreLoader.class.getDeclaredField("sPreLoader");
        preLoader.setAccessible(true);
        preLoader.set(null, null);
    }

    /** What the plugin's updater leaves: the new plugin in folder 3, listed in update.ini. */
    void downloadPatch(String version) throws Exception {
        File patch = new File(modules + "/3");
        Files.copy(new File(modules + "/stable/cn.uc.gamesdk.loader.apk").toPath(),
                new File(patch, "cn.uc.gamesdk.loader.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        write(new File(patch, "version.ini"), "ver=" + version + "\n");
        // Folder 3 and the updates folder are each stamped with the verifier's calcLastTime value
        // after the copy, so each stamp matches the files as they now stand.
        ModulesVerifier verifier = new ModulesVerifier(patch.getPath());
        verifier.writeVerify(verifier.calcLastTime());
        verifier = new ModulesVerifier(modules + "/updates");
        verifier.writeVerify(verifier.calcLastTime());
        // This names stable=1, updates=2 and patch=3. After a load, the patch test expects updates
        // to point at 3 and stable at 2, folder 1's plugin gone and update.ini deleted.
        write(new File(modules + "/update.ini"), "stable=1\nupdates=2\npatch=3\n");
    }

    static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /**
     * getCanonicalFile resolves the link, so the name returned is the numbered folder, for example
     * "1" after the first deploy.
     */
    String target(String link) throws Exception {
        return new File(modules + "/" + link).getCanonicalFile().getName();
    }

    boolean logged(String text) {
        // Checks only the "preload" tag and matches by substring, so one partial message in any
        // entry is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("preload")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Signs the plugin file found under the given link with the certificate. */
    void sign(String link, String certificate) {
        PackageInfo info = new PackageInfo();
        info.signatures = new Signature[] {new Signature(certificate)};
        // Registered by the path through the link, not through the numbered folder behind it.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(
                modules + "/" + link + "/cn.uc.gamesdk.loader.apk", info);
    }

    SDKParams gameParams() {
        GameParamInfo info = new GameParamInfo();
        // Game id 1001 makes init valid; an SDKParams without gameParams fails with the
        // invalid-gameId message, as the failure test checks.
        info.setGameId(1001);
        SDKParams params = new SDKParams();
        params.put("gameParams", info);
        return params;
    }

    void init() throws Exception {
        sdk.initSdk(activity, gameParams());
        assertEquals("1", recorder.next());
    }

    @Test
    public void initDeploysThePluginAndPublishesSuccess() throws Exception {
        sdk.initSdk(activity, gameParams());
        // a second init while the first loads is refused
        sdk.initSdk(activity, gameParams());
        assertEquals("1", recorder.next());
        assertEquals(UCGameSdk.SdkState.INIT_SUCC, sdk.state);
        assertTrue(new File(modules + "/stable/cn.uc.gamesdk.loader.apk").isFile());
        assertEquals("1", target("stable"));
        assertNull(recorder.events.poll(500, TimeUnit.MILLISECONDS));
        // after success an init only repeats the event
        sdk.initSdk(activity, gameParams());
        assertEquals("1", recorder.next());
    }

    @Test
    public void initFailureResetsTheSdkForAnotherInit() throws Exception {
        // Empty params fail init and send the state back to IDLE, so login throws
        // AliNotInitException, yet a normal init() afterwards still succeeds.
        sdk.initSdk(activity, new SDKParams());
        assertEquals("2 初始化失败: gameId无效", recorder.next());
        assertEquals(UCGameSdk.SdkState.IDLE, sdk.state);
        try {
            sdk.login(activity, null);
            fail();
        } catch (AliNotInitException expected) {
        }
        init();
    }

    @Test
    public void pluginWithAnUntrustedSignatureIsNotLoaded() throws Exception {
        // The altered certificate no longer matches PLUGIN_CERTIFICATE. The plugin file is removed
        // from the stable folder while the link keeps pointing at 1, and no rollback-failure
        // message is logged.
        sign("stable", Xcrypt.PLUGIN_CERTIFICATE.replace('a', 'b'));
        sdk.initSdk(activity, gameParams());
        assertEquals("2 初始化失败", recorder.next());
        assertEquals(UCGameSdk.SdkState.IDLE, sdk.state);
        // the rejected plugin is rolled back out of the stable folder, the links stay
        assertFalse(new File(modules + "/stable/cn.uc.gamesdk.loader.apk").exists());
        assertEquals("1", target("stable"));
        assertFalse(logged("回滚失败"));
    }

    @Test
    public void patchInUpdateIniIsDeployedAndLoaded() throws Exception {
        init();
        downloadPatch("1.0.1");
        newProcess();
        // The patch is signed through the updates link, which is where the loader looks for it
        // once update.ini has been applied.
        sign("updates", Xcrypt.PLUGIN_CERTIFICATE);
        init();
        assertEquals("3", target("updates"));
        assertEquals("2", target("stable"));
        assertTrue(new File(modules + "/2/cn.uc.gamesdk.loader.apk").isFile());
        assertFalse(new File(modules + "/1/cn.uc.gamesdk.loader.apk").exists());
        assertFalse(new File(modules + "/update.ini").exists());
        assertTrue(logged("stat.401"));
    }

    @Test
    public void patchThatFailsToLoadIsRolledBack() throws Exception {
        init();
        downloadPatch("1.0.1");
        newProcess();
        // the patch is not signed
        sdk.initSdk(activity, gameParams());
        assertEquals("2 初始化失败", recorder.next());
        assertEquals("2", target("updates"));
        assertEquals("1", target("stable"));
        assertFalse(new File(modules + "/2/cn.uc.gamesdk.loader.apk").exists());
        // the next start deploys the assets' plugin again
        newProcess();
        init();
        assertTrue(new File(modules + "/stable/cn.uc.gamesdk.loader.apk").isFile());
    }

    @Test
    public void patchNotNewerThanTheAssetsIsDropped() throws Exception {
        init();
        // A patch version not above the assets' plugin is dropped: updates stays at 2, folder 3's
        // plugin is removed, and the VERSION_LOWER error code is logged.
        downloadPatch("1.0.0");
        newProcess();
        init();
        assertEquals("2", target("updates"));
        assertFalse(new File(modules + "/3/cn.uc.gamesdk.loader.apk").exists());
        assertTrue(logged("errorCode=" + cn.uc.gamesdk.preloader.log.DeployError.VERSION_LOWER.getCode()));
    }

    @Test
    public void callsReachThePluginAndItsEventsTheReceivers() throws Exception {
        init();
        sdk.login(activity, null);
        String login = recorder.next();
        // The login event carries the same sid as the loaded plugin's getSid().
        assertEquals("4 " + sdk.sdk.getSid(), login);

        SDKParams role = new SDKParams();
        role.put("roleId", "r1");
        sdk.submitRoleData(activity, role);

        SDKParams order = new SDKParams();
        order.put("cp_order_id", "cp1");
        order.put("order_amount", "6.5");
        // With userPays off, the pay answers "result cp1". Turned on, it answers JSON whose fields
        // are named cpOrderId and orderAmount. An order missing its fields throws
        // IllegalArgumentException straight from pay.
        sdk.pay(activity, order);
        assertEquals("result cp1", recorder.next());
        Dispatcher.userPays(true);
        sdk.pay(activity, order);
        String paid = recorder.next();
        assertTrue(paid, paid.contains("\"cpOrderId\":\"cp1\"") && paid.contains("\"orderAmount\":\"6.5\""));
        try {
            sdk.pay(activity, new SDKParams());
            fail();
        } catch (IllegalArgumentException expected) {
        }

        SDKParams scan = new SDKParams();
        scan.put("action", "scanQrCode");
        // With no code placed, the scan reports event 30001 with code -1. After placeCode, it
        // reports 30002 with the placed type and data.
        sdk.execute(activity, scan);
        assertEquals("30001 -1 扫码取消", recorder.next());
        Dispatcher.placeCode("order", "{\"orderId\":\"o1\"}");
        sdk.execute(activity, scan);
        assertEquals("30002 order {\"orderId\":\"o1\"}", recorder.next());

        // A second logout reports that the user is not logged in. exit answers according to
        // userStays.
        sdk.logout(activity, null);
        assertEquals("result 退出帐号成功", recorder.next());
        sdk.logout(activity, null);
        assertEquals("result 未登录", recorder.next());
        sdk.exit(activity, null);
        assertEquals("result 退出游戏", recorder.next());
        Dispatcher.userStays(true);
        sdk.exit(activity, null);
        assertEquals("result 继续游戏", recorder.next());
    }

    @Test
    public void unregisteredReceiverGetsNoMoreEvents() throws Exception {
        init();
        Recorder other = new Recorder();
        sdk.registerSDKEventReceiver(other);
        sdk.login(activity, null);
        assertTrue(recorder.next().startsWith("4 "));
        assertTrue(other.next().startsWith("4 "));
        // other is checked right after recorder gets the second login event, without any wait of
        // its own.
        sdk.unregisterSDKEventReceiver(other);
        sdk.login(activity, null);
        assertTrue(recorder.next().startsWith("4 "));
        assertTrue(other.events.isEmpty());
    }

    /** With only the update link gone, it is rebuilt on a folder of its own, not the stable one. */
    @Test
    public void missingUpdateLinkIsRebuiltApartFromTheStableOne() throws Exception {
        init();
        // Deletes only the updates link; the assert needs it to exist after the first init.
        assertTrue(new File(modules + "/updates").delete());
        newProcess();
        init();
        assertEquals("1", target("stable"));
        assertEquals("2", target("updates"));
    }

    @Test
    public void deletingAFolderRemovesItsSubfolders() throws Exception {
        File folder = new File(activity.getFilesDir(), "old");
        assertTrue(new File(folder, "sub").mkdirs());
        write(new File(folder, "sub/a.txt"), "a");
        // FileUtil.delete must remove the nested folder and its file first, since File.delete
        // fails on a folder that is not empty.
        assertTrue(FileUtil.delete(folder));
        assertFalse(folder.exists());
    }
}
