/*
 * Singleton that, on init, reads marker files in files/dallevan_crash to classify how the last run
 * ended, then creates a fresh running marker and becomes the default uncaught-exception handler. A
 * crash writes the crash file (fg or bg, then the trace) before passing control to the earlier
 * handler. exit swaps the running marker for the exit marker. These three files are what
 * reportLastExit reads on the next start.
 */
package cn.dallevan.crash;

import android.content.Context;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.ApplicationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Crash handling: an uncaught exception is written to a crash file before the previous handler
 * runs; the next init reports how the last run ended through CrashStat. Games add their own log
 * files with createCustomLogFile.
 */
public class CrashManager implements ICrashHandler, Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashManager";
    private static final String CRASH_DIR = "dallevan_crash";
    private static final String CUSTOM_DIR = "custom";
    /**
     * Present while the game runs; a clean exit replaces it with EXIT_FILE.
     */
    private static final String RUNNING_FILE = "running";
    private static final String EXIT_FILE = "exit";
    /**
     * First line "fg" or "bg", then the stack trace.
     */
    private static final String CRASH_FILE = "crash";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final CrashManager INSTANCE = new CrashManager();

    /**
     * Volatile so isInitialized sees the result of init from any thread. init itself is
     * synchronized, so two callers cannot both run setup.
     */
    private volatile boolean initialized = false;
    /**
     * Set in init and null before it; crash writes and custom logs rely on init having run.
     */
    private File dir;
    /**
     * The default handler from before init, still called after each crash is recorded.
     */
    private Thread.UncaughtExceptionHandler previous;

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Counted before the attempt, so the stats keep attempts and results apart.
        CrashStat.statCrashSDKInit();
        try {
            dir = new File(context.getFilesDir(), CRASH_DIR);
            dir.mkdirs();
            // Must run before the running marker is recreated; otherwise it would always find
            // running and report CODE_UNKNOWN.
            reportLastExit();
            new File(dir, RUNNING_FILE).createNewFile();
            // Saved before the replacement, so the earlier handler can still be called.
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            // Set only after every step succeeds. A failure leaves it false, so a later init tries
            // again.
            initialized = true;
            CrashStat.statCrashSDKInitResult(CrashStat.SUCCESS);
        } catch (Exception e) {
            LogHelper.e(TAG, "init failed: " + e);
            CrashStat.statCrashSDKInitResult(CrashStat.FAILED);
        }
    }

    private void reportLastExit() throws Exception {
        File crash = new File(dir, CRASH_FILE);
        File running = new File(dir, RUNNING_FILE);
        File exit = new File(dir, EXIT_FILE);
        // A crash leaves the running marker behind as well, so the crash file is checked first.
        // Crash plus running reports an exception, not CODE_UNKNOWN.
        if (crash.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(crash));
            // Only the first line is read. Anything but exactly "fg", an empty file included,
            // counts as background.
            boolean fg = "fg".equals(reader.readLine());
            reader.close();
            CrashStat.statLastExit(fg ? CrashStat.ExitCode.CODE_FORE_EXP : CrashStat.ExitCode.CODE_BACK_EXP);
            CrashStat.statCrashExp(fg ? CrashStat.CountGroup.FG : CrashStat.CountGroup.BG, CrashStat.ExpType.JAVA, 1);
            // Deleted so the same crash is not counted again on the next init.
            crash.delete();
        } else if (running.exists()) {
            // ended without a crash file or a clean exit, e.g. killed
            CrashStat.statLastExit(CrashStat.ExitCode.CODE_UNKNOWN);
        } else if (exit.exists()) {
            CrashStat.statLastExit(CrashStat.ExitCode.CODE_NORMAL);
        }
        // When none of the three files exists, as on a first run, no last-exit stat is sent. Both
        // markers are cleared here; init then recreates running.
        running.delete();
        exit.delete();
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Recording is wrapped so that any failure here still lets the earlier handler run.
        try {
            LogHelper.ex(throwable);
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            // Foreground or background is judged at the moment of the crash.
            String fg = ApplicationUtil.isForegroundRunning() ? "fg" : "bg";
            // append false overwrites, so only the latest crash before the next init is kept.
            write(new File(dir, CRASH_FILE), fg + "\n" + trace, false);
        } catch (Throwable t) {
            LogHelper.e(TAG, "crash not recorded: " + t);
        }
        // Without an earlier handler, nothing further runs here after the record.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /**
     * Appends message to the game's log file fileName.
     */
    public void createCustomLogFile(String fileName, String message) {
        try {
            File custom = new File(dir, CUSTOM_DIR);
            custom.mkdirs();
            // getName drops directory parts, so "../x/log.txt" is written as custom/log.txt.
            write(new File(custom, new File(fileName).getName()), message + "\n", true);
            // Reported only after the write succeeds; a failed write skips the stat.
            CrashStat.statCrashFileLog(CUSTOM_DIR, fileName);
        } catch (Exception e) {
            LogHelper.e(TAG, "custom log not written: " + e);
        }
    }

    /**
     * Marks a clean exit for the next init.
     */
    public void exit() {
        // Before init, nothing is marked.
        if (initialized) {
            try {
                // running is removed first. If creating exit then fails, neither marker exists,
                // and the next init sends no last-exit stat.
                new File(dir, RUNNING_FILE).delete();
                new File(dir, EXIT_FILE).createNewFile();
            } catch (Exception e) {
                LogHelper.e(TAG, "exit not marked: " + e);
            }
        }
    }

    private static void write(File file, String text, boolean append) throws Exception {
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            // Written as UTF-8. reportLastExit reads with FileReader in the default charset, which
            // for the ASCII "fg"/"bg" line makes no difference.
            out.write(text.getBytes(UTF_8));
        } finally {
            // The stream is closed even when the write throws.
            out.close();
        }
    }
}
