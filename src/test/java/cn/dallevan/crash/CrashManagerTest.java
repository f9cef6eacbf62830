/*
 * Checks CrashManager across simulated process starts. It is expected to install itself as the
 * default uncaught exception handler and pass each crash on to the handler that was there before.
 * It also writes a crash file and logs crash records, which records() reads back from the AcLog
 * store. restart() fakes a new process by clearing the initialized flag and installing a fresh
 * recording handler for the next init to chain to. setUp remembers the real default handler and
 * tearDown puts it back, then resets FreshAcLog so records do not pile up across tests.
 */
package cn.dallevan.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.export.FTAPI;
import cn.dallevan.log.LogCollector;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.log.cache.FreshAcLog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
    private Application app;
    private Thread.UncaughtExceptionHandler original;
    /**
     * Throwables that reached the handler CrashManager replaced, one entry per crash passed on.
     */
    private final List<Throwable> chained = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        original = Thread.getDefaultUncaughtExceptionHandler();
        // If an earlier test left CrashManager installed, the handler stored in its previous field
        // is the one to restore.
        if (original == CrashManager.getInstance()) {
            original = (Thread.UncaughtExceptionHandler) field("previous").get(CrashManager.getInstance());
        }
        FreshAcLog.reset(app);
        LogCollector.getInstance().init(app);
        restart();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        FreshAcLog.reset(app);
    }

    /**
     * Private CrashManager fields are read by reflection, so setAccessible is needed before get or
     * set.
     */
    private static Field field(String name) throws Exception {
        Field field = CrashManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A new process: the manager is not initialized and the handler before it is the game's. */
    private void restart() throws Exception {
        // Clearing the flag lets init run again on the same singleton.
        field("initialized").set(CrashManager.getInstance(), false);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                chained.add(throwable);
            }
        });
    }

    /** The stored crash records as "ct/action/label". */
    private static List<String> records() {
        // Flushes the cache first, so records still held in memory are in the persistent store
        // before the query.
        AcLogFacade.getCache().flush();
        List<String> out = new ArrayList<>();
        // Takes up to 100 stored entries and keeps only those whose ac_ct starts with "crash_".
        for (String content : AcLogFacade.getPersist().query(100).values()) {
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            if (json.has("ac_ct") && json.get("ac_ct").getAsString().startsWith("crash_")) {
                // Every crash record must have ac_type "4"; any other type fails the test here.
                assertEquals("4", json.get("ac_type").getAsString());
                out.add(json.get("ac_ct").getAsString() + "/" + json.get("ac_action").getAsString() + "/"
                        + json.get("ac_lb").getAsString());
            }
        }
        return out;
    }

    @Test
    public void initCustomLogAndCrashAreRecordedAndTheNextStartReportsTheCrash() throws Exception {
        // Before init, createCustomLogFile is expected to return false.
        assertTrue(!FTAPI.createCustomLogFile("game.txt", "before init"));
        CrashManager.getInstance().init(app);
        assertTrue(CrashManager.getInstance().isInitialized());
        assertSame(CrashManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // Each call appends one line, with a trailing newline, to custom/game.txt under
        // dallevan_crash.
        assertTrue(FTAPI.createCustomLogFile("game.txt", "level 3 loaded"));
        FTAPI.createCustomLogFile("game.txt", "boss fight");
        File dir = new File(app.getFilesDir(), "dallevan_crash");
        assertEquals("level 3 loaded\nboss fight\n",
                new String(Files.readAllBytes(new File(dir, "custom/game.txt").toPath()), StandardCharsets.UTF_8));

        IllegalStateException boom = new IllegalStateException("boom");
        // Calls the installed handler directly instead of throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        // The crash is passed on exactly once, to the handler installed by restart.
        assertEquals(1, chained.size());
        assertSame(boom, chained.get(0));
        // The first line of the crash file holds where the app was, compared with "fg" below, and
        // the second holds the exception text.
        List<String> crashFile = Files.readAllLines(new File(dir, "crash").toPath(), StandardCharsets.UTF_8);
        assertTrue(crashFile.get(1).contains("boom"));

        // The expected list has two init records, then one crash_file record per custom log write,
        // and no record for the crash itself in this run.
        assertEquals("[crash_init/crash_init_start/default, crash_init/crash_init_result/success, "
                + "crash_file/custom/default, crash_file/custom/default]", records().toString());

        // the next start finds the crash file: the last run ended in a Java crash
        restart();
        CrashManager.getInstance().init(app);
        // If the first line is "fg", the expected exit type is crash_fore_exp, otherwise
        // crash_back_exp; the count record is named crash_<where>/java.
        String where = crashFile.get(0);
        List<String> records = records();
        // Indexes 0 to 3 hold the first run's records, so in this run the exit and count records
        // are expected at 5 and 6.
        assertEquals("crash_exit/crash_exit_type/" + ("fg".equals(where) ? "crash_fore_exp" : "crash_back_exp"),
                records.get(5));
        assertEquals("crash_count/crash_" + where + "/java", records.get(6));
        // The crash file is deleted once it has been reported, so the crash is counted on one
        // start only.
        assertTrue(!new File(dir, "crash").exists());

        // a clean exit is reported as normal on the start after it
        CrashManager.getInstance().exit();
        restart();
        CrashManager.getInstance().init(app);
        records = records();
        // Checked from the end because the list keeps every earlier record; the exit type is
        // second to last.
        assertEquals("crash_exit/crash_exit_type/crash_exit_normal", records.get(records.size() - 2));
    }
}
