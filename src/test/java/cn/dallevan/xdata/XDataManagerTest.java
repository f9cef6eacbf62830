/*
 * Tests XDataManager end to end against a StandInStatsServer, whose base URL ApiTask reads from a
 * system property. Before each test, the XData SDK is destroyed and a newly started
 * XDataStateMachine is set into the manager singleton by reflection, so no earlier state in the
 * JVM carries over. Each test calls the manager, then polls the server's records, flushing
 * StatEvents once the SDK reports itself initialized. The checks cover calls queued before init,
 * the oldXDataEnabled switch, and an init sent right after destroy.
 */
package cn.dallevan.xdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.param.SDKParams;
import cn.melbenex.sdk.aclog.StatEvents;
import cn.melbenex.sdk.api.ApiTask;
import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataSdk;
import cn.melbenex.sdk.standin.StandInStatsServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDataManagerTest {
    private StandInStatsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInStatsServer();
        server.start();
        System.setProperty(ApiTask.SERVER_URL_PROPERTY, server.getBaseUrl());
        // a manager and an SDK not started yet, whatever ran before in this process
        XDataSdk.getInstance().onDestroy();
        XDataStateMachine machine = new XDataStateMachine("xdata");
        machine.start();
        // The field is replaced by reflection. The machine is started before it is installed, so
        // the manager never holds one that has not started.
        Field field = XDataManager.class.getDeclaredField("stateMachine");
        field.setAccessible(true);
        field.set(XDataManager.getInstance(), machine);
    }

    @After
    public void tearDown() {
        // An empty config turns oldXDataEnabled back on, so a test that switched it off leaves it
        // on for the next.
        SystemConfig.getInstance().apply(new JsonObject());
        XDataSdk.getInstance().onDestroy();
        server.stop();
        System.clearProperty(ApiTask.SERVER_URL_PROPERTY);
    }

    /**
     * The smallest InitParam the tests use: the application context plus fixed app, game and
     * channel ids.
     */
    private void init() {
        InitParam param = new InitParam();
        param.context = RuntimeEnvironment.getApplication();
        param.appId = "1234";
        param.gameId = "1234";
        param.channelId = "ch1";
        XDataManager.getInstance().init(param);
    }

    /**
     * Calls made before pre-init's XDataManager.init wait for the SDK's init, then reach it in order.
     */
    @Test
    public void callsMadeBeforeInitReachTheSdkAfterIt() throws Exception {
        // Startup, role report, startup: these three calls are expected to wait in the manager
        // rather than reach the SDK.
        XDataManager.getInstance().onStartup();
        XDataManager.getInstance().reportRole(new SDKParams().put("opportunityType", "createRole")
                .put("roleId", "r1").put("roleName", "Hero One").put("zoneId", "z1"));
        XDataManager.getInstance().onStartup();
        Thread.sleep(200);
        // After the pause the SDK is still not initialized, so these calls alone do not start it.
        assertFalse(XDataSdkImpl.getInstance().isInitialized());

        init();

        // records a run before this one left stored may go out first
        JsonObject role = null;
        boolean startup = false;
        long end = System.currentTimeMillis() + 15000;
        while (role == null && System.currentTimeMillis() < end) {
            // StatEvents.flush pushes the SDK's buffered records to the server. It is only called
            // once the SDK reports itself initialized.
            if (XDataSdkImpl.getInstance().isInitialized()) {
                StatEvents.flush();
            }
            Thread.sleep(200);
            for (String record : server.getRecords()) {
                JsonObject json = JsonParser.parseString(record).getAsJsonObject();
                // startup is OR-accumulated because all records are rescanned every round. role
                // keeps the last sdk.role.create seen.
                startup |= "sdk.startup".equals(json.get("event").getAsString());
                if ("sdk.role.create".equals(json.get("event").getAsString())) {
                    role = json;
                }
            }
        }
        assertTrue(startup);
        // The role name was sent as "Hero One" and is expected back as "HeroOne", without the
        // space.
        assertEquals("HeroOne", role.getAsJsonObject("params").get("roleName").getAsString());
        // The role id and zone id come back under envInfo.gmInfo, with the zone id under the name
        // serverId.
        JsonObject game = role.getAsJsonObject("envInfo").getAsJsonObject("gmInfo");
        assertEquals("r1", game.get("roleId").getAsString());
        assertEquals("z1", game.get("serverId").getAsString());
    }

    /**
     * With the config's "oldXDataEnabled" switch off, events stay away from the XData SDK; back on,
     * they go out again.
     */
    @Test
    public void eventsAreReportedOnlyWhileTheSwitchIsOn() throws Exception {
        JsonObject off = JsonParser.parseString("{\"oldXDataEnabled\":{\"open\":false}}").getAsJsonObject();
        // Switched off before init, so the first event meets the SDK while reporting is disabled.
        SystemConfig.getInstance().apply(off);
        init();
        XDataManager.getInstance().commitEvent("test.while.off", null);
        // The pause lets the off-event be handled before the switch flips back; otherwise it could
        // be judged under the on state.
        Thread.sleep(200);
        SystemConfig.getInstance().apply(new JsonObject());
        XDataManager.getInstance().commitEvent("test.while.on", null);

        List<String> events = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // events is rebuilt from all records each round, so the final checks see everything up to
        // the round that found test.while.on.
        while (!events.contains("test.while.on") && System.currentTimeMillis() < end) {
            if (XDataSdkImpl.getInstance().isInitialized()) {
                StatEvents.flush();
            }
            Thread.sleep(200);
            events.clear();
            for (String record : server.getRecords()) {
                events.add(JsonParser.parseString(record).getAsJsonObject().get("event").getAsString());
            }
        }
        assertTrue(events.contains("test.while.on"));
        // Checked only after the on-event has arrived, and that event was committed after the
        // off-event.
        assertFalse(events.contains("test.while.off"));
    }

    /**
     * An init sent right after onDestroy, while the machine is still destroying, starts the SDK
     * again, and the event sent after it goes out.
     */
    @Test
    public void initRightAfterDestroyStartsTheSdkAgain() throws Exception {
        init();
        long end = System.currentTimeMillis() + 15000;
        // The first init must finish before onDestroy, so the destroy has a running SDK to tear
        // down.
        while (!XDataSdkImpl.getInstance().isInitialized() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        XDataManager.getInstance().onDestroy();
        init();
        XDataManager.getInstance().commitEvent("test.after.reinit", null);

        boolean sent = false;
        end = System.currentTimeMillis() + 15000;
        while (!sent && System.currentTimeMillis() < end) {
            if (XDataSdkImpl.getInstance().isInitialized()) {
                StatEvents.flush();
            }
            Thread.sleep(200);
            for (String record : server.getRecords()) {
                // Matched with the quotes of a JSON string, so only a record with exactly that
                // event name counts.
                sent |= record.contains("\"test.after.reinit\"");
            }
        }
        assertTrue(sent);
    }
}
