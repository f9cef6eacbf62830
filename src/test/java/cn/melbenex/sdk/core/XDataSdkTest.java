/*
 * Exercises the SDK's public entry points against a local stats server. setUp starts the server
 * and points ApiTask at its base URL through a system property. tearDown undoes this in reverse
 * order, destroying the SDK instance before the server stops and the property is cleared. The main
 * test runs init, update, commits and two flushes in that order, then checks the records the
 * server stored. The other tests cover commit before init, JSON null in the remote config,
 * FilePath and the store-size default.
 */
package cn.melbenex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.melbenex.sdk.aclog.StatEvents;
import cn.melbenex.sdk.api.ApiTask;
import cn.melbenex.sdk.config.ConfigKey;
import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.export.InitCallback;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;
import cn.melbenex.sdk.file.FilePath;
import cn.melbenex.sdk.standin.StandInStatsServer;
import cn.melbenex.sdk.utils.AppContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XDataSdkTest {
    /**
     * A new server is made for each test, so its config, refusal count, API call log and records
     * never carry over from one test to the next.
     */
    private StandInStatsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInStatsServer();
        server.start();
        // Set before any onCreate, so the config request and the uploads made during the test are
        // sent to this server.
        System.setProperty(ApiTask.SERVER_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // The singleton is destroyed while the server still answers; only then is the server
        // stopped and the property cleared, the reverse of setUp.
        XDataSdk.getInstance().onDestroy();
        server.stop();
        System.clearProperty(ApiTask.SERVER_URL_PROPERTY);
    }

    /**
     * Polls every 100 ms for up to 15 s until the server holds at least count records, then
     * returns whatever it has. A timeout is not an error here; it shows up as a size mismatch in
     * the caller's assertion.
     */
    private List<String> awaitRecords(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (server.getRecords().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return server.getRecords();
    }

    /**
     * init reads the config answer; events go out in a batch after one refused upload, filtered by
     * the answer's black list, forbidden keys and not-core events.
     */
    @Test
    public void initCommitAndUploadWithConfigAnswer() throws Exception {
        // The config answer drives the filtering checked below. debug.trace matches the black
        // list, the "secret" param is a forbidden key, and sdk.noise is discarded as a not-core
        // event. uploadTime and someFlag are read back right after init.
        JsonObject config = new JsonObject();
        config.addProperty("blackList", "debug.");
        config.addProperty("forbiddenKeys", "secret");
        config.addProperty("discardStrategy", SdkConfig.DISCARD_NOT_CORE_EVENT);
        config.addProperty("notCoreEvents", "sdk.noise");
        config.addProperty("uploadTime", 600000);
        config.addProperty("someFlag", "on");
        server.setConfig(config);

        InitParam param = new InitParam();
        param.context = RuntimeEnvironment.getApplication();
        param.appId = "1234";
        param.gameId = "1234";
        param.channelId = "ch1";
        param.accountId = "acc-1";
        // The latch and the one-element array carry the callback's outcome back from whatever
        // thread runs it. onFailed counts down without setting success, so a failure ends the wait
        // at once and fails the next assertion.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] success = new boolean[1];
        XDataSdk.getInstance().onCreate(param, new InitCallback() {
            @Override
            public void onSuccess() {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void onFailed(int code, String message) {
                done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertTrue(success[0]);
        assertEquals(Integer.valueOf(600000), SdkConfig.getInstance().getUploadTime());
        // someFlag has no typed field, so it is read through ConfigManager with "off" as the
        // fallback; "on" proves the whole answer was stored.
        assertEquals("on", ConfigManager.getInstance().getOrDefault("someFlag", String.class, "off"));

        // Only si is set in this update, yet the record still carries channel ch1 from init, so
        // fields left unset here do not clear those set by onCreate.
        InitParam update = new InitParam();
        update.si = "session-9";
        XDataSdk.getInstance().onUpdate(update);

        // Of these params, roleId stays; secret is removed as a forbidden key. sdk.accountId
        // leaves params and ends up as accInfo.accountId, replacing acc-1 from init.
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("secret", "x");
        role.put("sdk.accountId", "acc-override");
        // committed is taken before the commits, and uploadStart after a 100 ms pause. So the
        // assertion on ts holds only if the time is stamped at commit rather than at upload.
        long committed = System.currentTimeMillis();
        // Only sdk.role.create and sdk.role.online should reach the server, in commit order; the
        // other two are filtered by the config answer.
        XDataSdk.getInstance().commitEvent("sdk.role.create", role);
        XDataSdk.getInstance().commitEvent("sdk.noise", null);
        XDataSdk.getInstance().commitEvent("debug.trace", null);
        XDataSdk.getInstance().commitEvent("sdk.role.online", null);
        Thread.sleep(100);
        long uploadStart = System.currentTimeMillis();

        // The first upload is refused. The loop waits until the count of collect calls rises above
        // its value before the flush, which marks the refused attempt, and then checks that
        // nothing was stored.
        server.failNextUploads(1);
        int uploadsBefore = Collections.frequency(server.getApiCalls(), "log.collect.agasdklog");
        StatEvents.flush();
        long end = System.currentTimeMillis() + 15000;
        while (Collections.frequency(server.getApiCalls(), "log.collect.agasdklog") == uploadsBefore
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(server.getRecords().isEmpty());
        // The pause lets the refusal settle before the second flush. Getting both records
        // afterwards shows the refused batch was kept, not dropped.
        Thread.sleep(200);
        StatEvents.flush();
        List<String> records = awaitRecords(2);
        assertEquals(2, records.size());

        JsonObject first = JsonParser.parseString(records.get(0)).getAsJsonObject();
        assertEquals("sdk.role.create", first.get("event").getAsString());
        assertEquals("1234", first.get("appId").getAsString());
        // stamped when committed, not when uploaded
        long ts = first.get("ts").getAsLong();
        assertTrue(ts + " " + uploadStart, ts >= committed && ts < uploadStart);
        JsonObject params = first.getAsJsonObject("params");
        assertEquals("r1", params.get("roleId").getAsString());
        assertFalse(params.has("secret"));
        assertFalse(params.has("sdk.accountId"));
        JsonObject env = first.getAsJsonObject("envInfo");
        assertEquals("acc-override", env.getAsJsonObject("accInfo").get("accountId").getAsString());
        assertEquals("session-9", env.getAsJsonObject("devInfo").get("si").getAsString());
        assertEquals("ch1", env.getAsJsonObject("chInfo").get("ch").getAsString());
        assertEquals("sdk.role.online", JsonParser.parseString(records.get(1)).getAsJsonObject().get("event").getAsString());
    }

    @Test(expected = XDataException.class)
    public void commitBeforeInitIsRefused() throws Exception {
        XDataSdk.getInstance().commitEvent("sdk.role.create", null);
    }

    @ConfigKey("nullConfig")
    public static class NullConfig {
    }

    /** A config key whose value is JSON null reads as unset. */
    @Test
    public void configKeyWithJsonNullReadsAsUnset() {
        ConfigManager.getInstance().setRemoteConfig(
                JsonParser.parseString("{\"someFlag\":null,\"nullConfig\":null}").getAsJsonObject());
        try {
            assertEquals("off", ConfigManager.getInstance().getOrDefault("someFlag", String.class, "off"));
            assertNull(ConfigManager.getInstance().getAnnotatedConfig(NullConfig.class));
        } finally {
            ConfigManager.getInstance().setRemoteConfig(null);
        }
    }

    /**
     * A path without a leading slash must come back unchanged from setPath, not be joined to the
     * old path "old".
     */
    @Test
    public void setPathKeepsARelativePathRelative() {
        assertEquals("logs/a", new FilePath("old").setPath("logs/a").toString());
    }

    /** A fresh install, with no store size stored, keeps up to the declared default. */
    @Test
    public void storeSizeDefaultsToTheDeclaredDefault() {
        // The app context must be set before SdkConfig reads its stored values; with nothing
        // stored, getMaxStoreSize falls back to DEFAULT_STORE_SIZE.
        AppContextUtil.init(RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(SdkConfig.DEFAULT_STORE_SIZE), new SdkConfig().getMaxStoreSize());
    }
}
