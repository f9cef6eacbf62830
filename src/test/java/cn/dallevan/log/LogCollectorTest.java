/*
 * Exercises the path from LogHelper to the server. Records go into the log database through
 * AcLogFacade and are held there while the SDK is not initialized. Once FTAdapter init succeeds,
 * they are uploaded to a GameServer as log.collect.sdklog batches. setUp starts the server with
 * the key from the key image, points RemoteManager at it, empties the log store with FreshAcLog,
 * pre-inits, and then forces the SDK back to not initialized. uploadedRows decodes each batch's
 * backtick-separated lines through the batch's keyMap, so rows can be looked up by field name.
 */
package cn.dallevan.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.FTGameSdk;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.ftimpl.FTAdapter;
import cn.dallevan.ftimpl.preinit.PreInitializer;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.log.cache.FreshAcLog;
import cn.dallevan.standin.GameServer;
import cn.dallevan.standin.KeyImage;
import cn.dallevan.stat.event.BaseStatEvent;
import cn.dallevan.stat.event.ErrorStatEvent;
import cn.dallevan.stat.event.LogBatch;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After the SDK's pre-init, records logged through LogHelper land in the log database and go up
 * through log.collect.sdklog to the stand-in game server once the SDK is initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {
    private Application app;
    private GameServer server;
    private BaseReceiver channel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String key = KeyImage.shippedKey(new File("src/main/assets/flysdk/key.png"));
        server = new GameServer(0, KeyImage.keyId(key), KeyImage.key(key)).start();
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        // Emptied before pre-init, so pre-init opens a new database and nothing left by an earlier
        // test counts toward getCount.
        FreshAcLog.reset(app);
        assertTrue(new PreInitializer().init(app));
        FTGameSdk.isInitSuccess();
        // Whatever state pre-init left, the SDK counts as not initialized from here on, so the
        // first phase of the test sees no uploads.
        notInitialized();
    }

    /** Detaches the adapter's receivers; the SDK counts as not initialized. */
    private void notInitialized() {
        EventPublisher.instance().publish(20015);
        EventPublisher.instance().publish(10002);
    }

    @After
    public void tearDown() {
        // Repeated at teardown, so receivers attached by the test's FTAdapter are gone before the
        // next test.
        notInitialized();
        if (channel != null) {
            channel.detach();
        }
        // Clears LogHelper's static collector before the store is reset under it.
        LogHelper.setLogCollector(null);
        FreshAcLog.reset(app);
        server.stop();
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    /** The uploaded rows so far, each as key to value through its type's key list. */
    private List<Map<String, String>> uploadedRows() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (GameServer.Received received : server.getReceived()) {
            if (!"log.collect.sdklog".equals(received.cmd)) {
                continue;
            }
            JsonObject batch = received.data;
            // Only format version 2 is decoded; any other version fails the test rather than being
            // misread.
            assertEquals(2, batch.get("version").getAsInt());
            // One record per line. Splitting with limit -1 keeps trailing empty fields, so "4`a``"
            // gives four values instead of two.
            for (String line : batch.get("content").getAsString().split("\n")) {
                String[] values = line.split("`", -1);
                // The first value is the row type and picks the key list in keyMap. A list of n
                // names needs n + 1 values; for example, "bizId`ext" needs three.
                String[] keys = batch.getAsJsonObject("keyMap").get(values[0]).getAsString().split("`");
                assertEquals(line, keys.length + 1, values.length);
                Map<String, String> row = new HashMap<>();
                row.put("type", values[0]);
                for (int i = 0; i < keys.length; i++) {
                    row.put(keys[i], values[i + 1]);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Returns the first row whose value for the key contains the text as a substring, or null.
     * Rows without the key are skipped.
     */
    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key) != null && row.get(key).contains(value)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void statCacheErrorAndCrashRecordsAreStoredThenUploaded() throws Exception {
        // Four records of different kinds: a stat with an extra, a cache failure, an error log and
        // an exception.
        LogHelper.stat(BizStat.FT_LOCAL_PAY).putExtra("step", "paid").report();
        LogHelper.cacheFail(BizStat.FT_REMOTE_LOGIN);
        LogHelper.e("LogCollectorTest", "bad answer");
        LogHelper.ex(new IllegalStateException("crashed"));

        // not sent before the SDK is initialized: the records stay stored
        AcLogFacade.flush();
        // The pause gives the store time to be written. The check is at least 4 rather than
        // exactly 4, since other records may be stored as well.
        Thread.sleep(500);
        assertTrue(AcLogFacade.getPersist().getCount() >= 4);
        assertEquals(0, uploadedRows().size());

        // the FT init (security key, config) against the game server; the channel answers at once
        channel = new BaseReceiver() {
            @Override
            protected boolean handle(int code, Object... params) {
                if (code == 10001) {
                    EventPublisher.instance().publish(20001);
                }
                return false;
            }
        };
        // The activity is built inline. Progress is then read from FTGameSdk.isInitSuccess while
        // the main looper is idled.
        new FTAdapter(EventPublisher.instance()).init(Robolectric.buildActivity(Activity.class).setup().get(),
                new SDKParams());
        // Up to 15 seconds of wall-clock time; the loop ends as soon as init reports success.
        long end = System.currentTimeMillis() + 15000;
        while (!FTGameSdk.isInitSuccess() && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(10);
        }
        assertTrue(FTGameSdk.isInitSuccess());
        // Flushed again now that the SDK is initialized and uploads are no longer held back.
        AcLogFacade.flush();
        end = System.currentTimeMillis() + 15000;
        // Waits for both conditions. An empty store alone could come before the server has the
        // exception's row, and the row alone could come before every batch was acknowledged.
        while ((AcLogFacade.getPersist().getCount() > 0 || find(uploadedRows(), "content", "crashed") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<Map<String, String>> rows = uploadedRows();
        Map<String, String> stat = find(rows, "bizId", "102001");
        // rows.toString() is the failure message, so a missing stat shows every decoded row.
        assertNotNull(rows.toString(), stat);
        assertEquals("4", stat.get("type"));
        assertTrue(stat.get("ext"), stat.get("ext").contains("paid"));
        Map<String, String> cached = find(rows, "bizId", "101003");
        assertEquals("4", cached.get("type"));
        assertEquals("0", cached.get("ac_lt"));
        assertEquals("2", find(rows, "content", "bad answer").get("type"));
        assertEquals("2", find(rows, "content", "crashed").get("type"));
        // Every stored record was acknowledged, so the store ends empty.
        assertEquals(0, AcLogFacade.getPersist().getCount());
    }

    /** An error whose text holds a line break and the separator still makes one row of its fields. */
    @Test
    public void lineBreakAndSeparatorInAnErrorKeepItsRow() {
        // Encoded directly, with no store or server: one error whose second argument holds a pair
        // of backticks and a newline.
        LogBatch batch = LogEncoder.toBatch(Collections.<BaseStatEvent>singletonList(
                ErrorStatEvent.create(2, "bad `id`\nnext line", "Foo", "bar")));
        String[] keys = batch.keyMap.get("2").split("`");
        String[] rows = batch.content.split("\n");
        // A raw newline would split the record in two; exactly one line means the encoder kept the
        // newline out of the content.
        assertEquals(1, rows.length);
        // The backticks in the text added no fields either: the value count is still the key count
        // plus the type.
        assertEquals(keys.length + 1, rows[0].split("`", -1).length);
    }
}
