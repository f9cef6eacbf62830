/*
 * Checks that stats are held back and then uploaded. setUp points the stat config at a test server
 * through a system property and runs a report and the same WaEntry call the test ends with. The
 * test then records two stats, checks that they are cached but that none of them has reached the
 * server, and makes that call again. Only lines carrying this test's two ids are counted, so stats
 * recorded by other work do not change the result.
 */
package com.wa.base.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.library.app.WaStatConfig;
import cn.brivovia.library.module.WaConfig;
import cn.brivovia.library.stat.StatApi;
import cn.brivovia.library.stat.StatReporter;

import com.wa.base.wa.standin.StandInWaServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stats are cached by WaEntry as WA query lines and go to the WA server on quit, with the
 * app's own WA settings (WaStatConfig, registered at start-up).
 */
@RunWith(RobolectricTestRunner.class)
public class WaUploadTest {

    private StandInWaServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInWaServer();
        server.start(0);
        // Set before the calls below so that anything they send reaches this server.
        System.setProperty(WaStatConfig.SERVER_URL_PROPERTY, server.getUrl());
        StatReporter.report();
        WaEntry.a(WaEntry.UPLOAD_ON_EXIT);
    }

    @After
    public void tearDown() {
        System.clearProperty(WaStatConfig.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * The lines the server got of this test's own stats: the app's start-up and work left running
     * by earlier tests record stats of their own meanwhile on the pool.
     */
    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (String line : server.getLines()) {
            // Keeps only lines with one of this test's backquoted ids. For example, a line
            // containing `id=424242` is kept, and a start-up stat is dropped.
            if (line.contains("`id=424242`") || line.contains("`id=4343`")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void statsAreCachedThenUploadedOnQuit() {
        assertTrue(WaConfig.getInstance() instanceof WaStatConfig);
        assertEquals(0, lines().size());
        StatReporter.report(3, "424242", -3);
        StatApi.statNotificationClick("4343", "2", "push");
        StatReporter.report();
        // Uses >= rather than ==, because other work may add to the cache at the same time.
        assertTrue(WaEntry.cachedCount() >= 2);
        // Caching alone must send nothing to the server.
        assertEquals(0, lines().size());

        // QuitHelper.reportStats
        WaEntry.a(WaEntry.UPLOAD_ON_EXIT);
        List<String> lines = lines();
        // Lines arrive in reporting order: the install stat with value -3 first, then the push
        // notification click.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("`action=install`"));
        assertTrue(lines.get(0), lines.get(0).contains("`id=424242`"));
        assertTrue(lines.get(0), lines.get(0).contains("`value=-3`"));
        assertTrue(lines.get(1), lines.get(1).contains("`action=notification_click`"));
        assertTrue(lines.get(1), lines.get(1).contains("`stat_type=push`"));
    }
}
