/*
 * Checks how stat events reach the "StatReporter" log tag. An event uploaded through EventUploader
 * as "forced" is logged at once. The events from StatReporter.report(int, String, int) and
 * StatApi.statNotificationClick are held back until the no-argument StatReporter.report() writes
 * them in call order. Each logged line joins biz, action and the event's fields with backticks.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.event.EventUploader;
import cn.brivovia.library.stat.event.StatEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
// a plain application: the app's start-up records push-client stats of its own meanwhile
@Config(application = android.app.Application.class)
public class StatReporterTest {

    @Before
    public void setUp() {
        // Empties whatever the event package's reporter still holds from earlier work, then clears
        // the log capture, so each test sees only its own lines.
        cn.brivovia.library.stat.event.StatReporter.flush();
        ShadowLog.clear();
    }

    @Test
    public void forcedEventsGoAtOnceOthersWaitForReport() {
        StatEvent startup = StatEvent.create("wa_startup").put("pos", "main");
        EventUploader.upload("forced", startup);
        assertEquals("[biz=forced`action=wa_startup`pos=main]", statLines().toString());

        ShadowLog.clear();
        StatReporter.report(3, "1001", -3);
        StatApi.statNotificationClick("7", "2", "push");
        // Nothing is logged yet, because both calls are held back instead of written.
        assertEquals(0, statLines().size());

        // on quit
        StatReporter.report();
        assertEquals("[biz=ctBase`action=install`type=3`id=1001`value=-3, "
                + "biz=ctBase`action=notification_click`id=7`target_type=2`stat_type=push]", statLines().toString());
        // After report() wrote the held events, flush finds nothing more to hand out.
        assertEquals(0, cn.brivovia.library.stat.event.StatReporter.flush());
    }

    /**
     * Collects the message text of every captured log entry with the "StatReporter" tag, in
     * logging order.
     */
    private static List<String> statLines() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatReporter")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
