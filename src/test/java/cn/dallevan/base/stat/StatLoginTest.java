/*
 * Checks the login funnel that StatLogin reports to a RecordingCollector: the game's login start,
 * a repeated tap, the channel's answer and the server's answer. Each comes through as records that
 * carry duplicate counts and an isBrush flag. reset is called by reflection because the funnel
 * lives in static state. After a success the round ends, so a result that arrives with no login
 * started is reported with isBrush true.
 */
package cn.dallevan.base.stat;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.RecordingCollector;
import cn.dallevan.base.stat.login.StatLogin;
import cn.dallevan.base.utils.AppContextHelper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatLoginTest {

    @After
    public void tearDown() {
        LogHelper.setLogCollector(null);
    }

    @Test
    public void loginFunnelReportsChannelThenServerResultAndStartsAfreshAfterIt() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        // the funnel is kept per process: start from a fresh one, whatever ran before
        ReflectionHelpers.callStaticMethod(StatLogin.class, "reset");
        RecordingCollector collector = new RecordingCollector();
        LogHelper.setLogCollector(collector);

        // the game's login, a second tap, the channel's answer, the server's answer
        StatLogin.startDsLogin();
        // The repeated start is expected to show up as dsDupCount 1 on the server result record.
        StatLogin.startDsLogin();
        // Counted into chDupCount, which the channel record 101007 reports as 1.
        StatLogin.recordDupLogin();
        StatLogin.dsLoginSuccess();

        // The first two records carry bizType 5, while the channel and server results carry
        // bizType 4.
        assertEquals("101001/5/1", collector.stats.get(0));
        assertEquals("101005/5/1", collector.stats.get(1));
        assertEquals("101007/4/1", collector.stats.get(2));
        assertEquals("false", collector.extras.get(2).get("isBrush"));
        assertEquals("1", collector.extras.get(2).get("chDupCount"));
        assertEquals("101003/4/1", collector.stats.get(3));
        Map<String, String> result = collector.extras.get(3);
        assertEquals("1", result.get("dsDupCount"));
        assertEquals("false", result.get("isBrush"));

        // the round is over: a server result with no login started is marked as brushed
        StatLogin.reportDsLoginResult(false, 0, "refused");
        // success false gives result 0, and the reason is passed through unchanged in the extras.
        assertEquals("101003/4/0", collector.stats.get(4));
        assertEquals("true", collector.extras.get(4).get("isBrush"));
        assertEquals("refused", collector.extras.get(4).get("reason"));
    }
}
