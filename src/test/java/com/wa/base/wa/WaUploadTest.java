package com.wa.base.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brivovia.library.module.WaConfig;
import cn.brivovia.library.stat.StatApi;
import cn.brivovia.library.stat.StatReporter;

import com.wa.base.wa.standin.StandInWaServer;

import java.util.List;
import java.util.Map;

/**
 * The app's stats are cached by WaEntry as WA query lines and go to the WA server on quit.
 */
@RunWith(RobolectricTestRunner.class)
// a plain application: the app's start-up records push-client stats of its own meanwhile
@Config(application = android.app.Application.class)
public class WaUploadTest {

    /** The app's WA settings (WaStatConfig's values), its server URL pointed at the stand-in. */
    static class AppWaConfig extends WaConfig {
        final String serverUrl;
        AppWaConfig(String serverUrl) { this.serverUrl = serverUrl; }
        @Override public boolean init() { return true; }
        @Override public void destroy() { }
        @Override public String getWaId() { return "assistant"; }
        @Override public String getServerUrl() { return serverUrl; }
        @Override public String getServerUrl1() { return serverUrl; }
        @Override public String getServerUrl2() { return serverUrl; }
        @Override public String getPackageName() { return "com.alibaba.game.assistant"; }
        @Override public String getServerAppFlag() { return ""; }
        @Override public String getKey() { return null; }
        @Override public void setKey(String val) { }
        @Override public int getUploadInterval() { return 30000; }
        @Override public int getMaxUploadInterval() { return 120000; }
        @Override public long getLastUploadTime() { return 0; }
        @Override public void setLastUploadTime(long lastUploadTime) { }
        @Override public String getUserId() { return ""; }
        @Override public String getDeviceId() { return ""; }
        @Override public String getSessionId() { return ""; }
        @Override public boolean addHeaders(Map<String, String> head) { return false; }
        @Override public String getPushRegId() { return ""; }
        @Override public void setPushRegId(String pushRegId) { }
        @Override public int getUploadMode() { return -1; }
        @Override public boolean isSecurityEnabled() { return false; }
        @Override public boolean isUploadEnabled() { return true; }
        @Override public String getDefaultSwitchConfig() { return "{\"isWaOn\" : \"1\"}"; }
        @Override public void setSwitchConfig(String val) { }
        @Override public String getNetworkType() { return "wifi"; }
        @Override public boolean isWifi() { return true; }
        @Override public String getUninstallStatUrl() { return ""; }
        @Override public String getPushServiceClassName() { return ""; }
    }

    private StandInWaServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInWaServer();
        server.start(0);
        WaConfig.setInstance(new AppWaConfig(server.getUrl()));
        StatReporter.report();
        WaEntry.upload(WaEntry.UPLOAD_ON_EXIT);
    }

    @After
    public void tearDown() {
        WaConfig.setInstance(null);
        server.stop();
    }

    @Test
    public void statsAreCachedThenUploadedOnQuit() {
        int before = server.getLines().size();
        StatReporter.report(3, "1001", -3);
        StatApi.statNotificationClick("7", "2", "push");
        StatReporter.report();
        assertEquals(2, WaEntry.cachedCount());
        assertEquals(before, server.getLines().size());

        // QuitHelper.reportStats
        WaEntry.upload(WaEntry.UPLOAD_ON_EXIT);
        assertEquals(0, WaEntry.cachedCount());
        List<String> lines = server.getLines().subList(before, server.getLines().size());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("`action=install`"));
        assertTrue(lines.get(0), lines.get(0).contains("`id=1001`"));
        assertTrue(lines.get(0), lines.get(0).contains("`value=-3`"));
        assertTrue(lines.get(1), lines.get(1).contains("`action=notification_click`"));
        assertTrue(lines.get(1), lines.get(1).contains("`stat_type=push`"));
    }
}
