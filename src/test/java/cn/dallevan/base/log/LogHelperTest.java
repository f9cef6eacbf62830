/*
 * Checks that LogHelper sends its reports to whatever ILogCollector setLogCollector installs,
 * using RecordingCollector to capture them. Each stat builder commit is expected to produce one
 * bizId/bizType/result record, and both e overloads are expected to name the calling class and
 * method. tearDown clears the collector because it is static state that would otherwise leak into
 * later tests.
 */
package cn.dallevan.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

        // fail() gives result 0, and extras put before commit belong to that record.
        assertEquals("100001/5/0", collector.stats.get(0));
        assertEquals("timeout", collector.extras.get(0).get("reason"));
        // withoutResult() reports result 99 instead of 0 or 1.
        assertEquals("800001/5/99", collector.stats.get(1));
        // the builder resets after each report: no result or extras carry over
        assertEquals("100001/5/1", collector.stats.get(2));
        assertNull(collector.extras.get(2));
    }

    @Test
    public void errorsNameTheirCallerThroughEitherOverload() {
        RecordingCollector collector = new RecordingCollector();
        LogHelper.setLogCollector(collector);

        LogHelper.e("tag", "one");
        LogHelper.e("two");

        // the collector gets the calling class and method, and the text starts with its location
        String method = "errorsNameTheirCallerThroughEitherOverload";
        // The prefix is the fully qualified class, a dot, the method, then a space, and then
        // content that begins with "[LogHelperTest.<method>#"; the text after the # is not
        // checked.
        String expected = LogHelperTest.class.getName() + "." + method + " [LogHelperTest." + method + "#";
        for (String error : collector.errors) {
            assertTrue(error, error.startsWith(expected));
        }
        assertEquals(2, collector.errors.size());
    }
}
