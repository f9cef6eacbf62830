/*
 * Tests AcLogManager with a real AcLogDbPersist database and a scripted IAcLogReport, all on the
 * calling thread. Entries are committed through AcLogEntry, flush hands them to the report, and
 * the report's answer decides whether they leave the store. The tests cover the JSON written for
 * one entry, retry and drop of failed batches, the timeout of an upload that never answers, and
 * the retention limit that keeps only the newest entries.
 */
package cn.melbenex.library.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcLogManagerTest {
    /**
     * Opened in setUp and closed in tearDown. Its getCount is the number of entries still waiting
     * to be uploaded.
     */
    private AcLogDbPersist persist;

    /**
     * Answers each upload as told: true succeeds, false fails, null never answers.
     */
    static class ScriptedReport implements IAcLogReport {
        /**
         * Answers are used up in order, one per batch. Once the list is empty, every batch
         * succeeds.
         */
        final List<Boolean> answers = new ArrayList<>();
        /**
         * Each batch is copied when it arrives, so later changes to the manager's collection do
         * not alter what the test checks.
         */
        final List<List<String>> batches = new ArrayList<>();

        @Override
        public void upload(String content, IAcLogReportListener listener) {
        }

        @Override
        public synchronized void upload(Collection<String> contents, IAcLogReportListener listener) {
            batches.add(new ArrayList<>(contents));
            Boolean answer = answers.isEmpty() ? Boolean.TRUE : answers.remove(0);
            // A null answer leaves the listener uncalled, which plays an upload that never
            // returns.
            if (answer == null) {
                return;
            }
            if (answer) {
                listener.onUploadSuccess();
            } else {
                listener.onUploadFailed(new RuntimeException("refused"));
            }
        }
    }

    static class Entry extends AcLogEntry {
        Entry(AcLogManager manager, String action) {
            super(manager, action);
        }
    }

    @Before
    public void setUp() {
        persist = new AcLogDbPersist(RuntimeEnvironment.getApplication(), "test_aclog.db", "");
    }

    @After
    public void tearDown() {
        persist.close();
    }

    private AcLogManager manager(IAcLogReport report, IAcLogAppender appender) {
        // no executor: flush and upload run on the calling thread
        AcLogManager manager = new AcLogManager(new AcLogMemoryCache(persist), persist, report, appender);
        // With the interval at 0, each flush below is expected to upload immediately.
        manager.setIntervalMs(0);
        manager.init();
        return manager;
    }

    /**
     * The default content is the contract LogEncoder and BaseStatEvent read back.
     */
    @Test
    public void defaultContentCarriesFieldsAppenderAndParams() {
        ScriptedReport report = new ScriptedReport();
        AcLogManager manager = manager(report, new IAcLogAppender() {
            @Override
            public String[] appenderKeySets() {
                return new String[]{"gameid"};
            }

            @Override
            public String getAppenderValue(String key) {
                return "77";
            }
        });
        // Sets the fields checked below: action, type "1", ct, lb, count 3 and one param k=v.
        new Entry(manager, "dallevan_old_stat_action").addType("1").addCt("crash_init").addLb("default")
                .count(3).add("k", "v").commit();
        // One flush sends this single entry as the first string of the first batch.
        manager.flush();

        assertEquals(1, report.batches.size());
        JsonObject json = JsonParser.parseString(report.batches.get(0).get(0)).getAsJsonObject();
        assertEquals("dallevan_old_stat_action", json.get("ac_action").getAsString());
        assertEquals("1", json.get("ac_type").getAsString());
        assertEquals("crash_init", json.get("ac_ct").getAsString());
        assertEquals("default", json.get("ac_lb").getAsString());
        // ac_lt was never set, and it comes out as "0".
        assertEquals("0", json.get("ac_lt").getAsString());
        assertEquals("3", json.get("ac_count").getAsString());
        // The appender adds each of its keys with its value to the entry, here gameid=77.
        assertEquals("77", json.get("gameid").getAsString());
        assertEquals("v", json.getAsJsonObject("ac_param").get("k").getAsString());
        // The successful upload removed the entry from the store.
        assertEquals(0, persist.getCount());
    }

    @Test
    public void failedBatchIsRetriedUntilTheLimitThenDropped() {
        ScriptedReport report = new ScriptedReport();
        AcLogManager manager = manager(report, null);
        // Retry limit 1 and two failing answers. The first failure keeps the entry for one retry
        // (count 1). The second failure, on the second batch, drops it (count 0).
        manager.setRetryLimit(1);
        report.answers.add(false);
        report.answers.add(false);
        new Entry(manager, "a").commit();
        manager.flush();
        assertEquals(1, persist.getCount());
        manager.flush();
        assertEquals(2, report.batches.size());
        assertEquals(0, persist.getCount());
    }

    @Test
    public void unansweredUploadTimesOutAndIsSentAgain() throws Exception {
        ScriptedReport report = new ScriptedReport();
        AcLogManager manager = manager(report, null);
        // Timeout of 100 ms. The first upload never answers, so the immediate second flush must
        // not resend while it is pending. After 400 ms the upload counts as timed out, the third
        // flush resends, and the default success empties the store.
        manager.setTimeoutMs(100);
        report.answers.add(null);
        new Entry(manager, "a").commit();
        manager.flush();
        manager.flush();
        assertEquals(1, report.batches.size());
        Thread.sleep(400);
        manager.flush();
        assertEquals(2, report.batches.size());
        assertEquals(0, persist.getCount());
    }

    @Test
    public void capacityKeepsTheNewestEntries() {
        ScriptedReport report = new ScriptedReport();
        AcLogManager manager = manager(report, null);
        // Retention 2 with entries i=0 to i=3: only i=2 and i=3 remain, oldest first, in the
        // single batch.
        manager.setRetention(2);
        for (int i = 0; i < 4; i++) {
            new Entry(manager, "a").add("i", String.valueOf(i)).commit();
        }
        // The failing answer keeps the entries stored; only the contents of the batch are checked.
        report.answers.add(false);
        manager.flush();
        List<String> batch = report.batches.get(0);
        assertEquals(2, batch.size());
        assertTrue(batch.get(0).contains("\"i\":\"2\""));
        assertTrue(batch.get(1).contains("\"i\":\"3\""));
    }
}
