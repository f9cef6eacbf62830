/*
 * Checks the init funnel that StatInit reports through LogHelper: one start record, then one
 * result carrying the code, the reason and a count of repeated starts. StatInit keeps its state in
 * static fields, so the test resets hasInit and startTime by reflection before calling it.
 */
package cn.dallevan.base.stat;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.RecordingCollector;
import cn.dallevan.base.stat.init.StatInit;
import cn.dallevan.base.utils.AppContextHelper;

@RunWith(RobolectricTestRunner.class)
public class StatInitTest {

    @After
    public void tearDown() {
        LogHelper.setLogCollector(null);
    }

    @Test
    public void initFunnelReportsStartThenResultWithDuplicateCount() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        // the funnel is kept per process: start from a fresh one, whatever ran before
        org.robolectric.util.ReflectionHelpers.setStaticField(StatInit.class, "hasInit", false);
        org.robolectric.util.ReflectionHelpers.setStaticField(StatInit.class, "startTime", 0L);
        RecordingCollector collector = new RecordingCollector();
        LogHelper.setLogCollector(collector);

        StatInit.startInit(true);
        // The repeated start is not reported again; it shows up as dupCount 1 on the result.
        StatInit.startInit(true);
        StatInit.reportResult(false, 7101, "no network");
        // a second result for the same attempt is dropped
        StatInit.reportResult(true, 0, null);

        // Only two records are expected: the start (800001, result 1) and the failed result
        // (100001, result 0). The second reportResult adds nothing.
        assertEquals(2, collector.stats.size());
        assertEquals("800001/5/1", collector.stats.get(0));
        assertEquals("100001/5/0", collector.stats.get(1));
        assertEquals("1", collector.extras.get(1).get("dupCount"));
        assertEquals("7101", collector.extras.get(1).get("code"));
        assertEquals("no network", collector.extras.get(1).get("reason"));
    }
}
