package cn.dallevan.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class LogHelperTest {

    @After
    public void tearDown() {
        LogHelper.setLogCollector(null);
    }

    @Test
    public void statBuilderReportsToTheCollectorThatIsSet() {
        RecordingCollector collector = new RecordingCollector();
        LogHelper.setLogCollector(collector);

        // the forms the SDK's callers use: begin/put/fail/commit and withoutResult
        LogHelper.stat(BizStat.INIT).begin().put("reason", "timeout").fail().commit();
        LogHelper.stat(BizStat.START_INIT).withoutResult().commit();
        LogHelper.statSucc(BizStat.INIT);

        assertEquals("100001/5/0", collector.stats.get(0));
        assertEquals("timeout", collector.extras.get(0).get("reason"));
        assertEquals("800001/5/99", collector.stats.get(1));
        // the builder resets after each report: no result or extras carry over
        assertEquals("100001/5/1", collector.stats.get(2));
        assertNull(collector.extras.get(2));
    }
}
