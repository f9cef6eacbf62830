/*
 * Checks three background helpers of the module framework inside a Robolectric application. A
 * preloader sends a fixed list of messages to a registered controller. An odex maker works through
 * a task queued on its shared instance until a "mof" file appears in the cache directory. An
 * upgrade checker compares the app's apk with what it recorded for a key on an earlier call. The
 * asynchronous helpers are checked by polling with waitFor rather than by joining any thread.
 */
package com.selberix.framework.module;

import android.app.Application;
import android.os.Bundle;

import com.selberix.framework.basic.BaseController;
import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.tools.AppUpgradeChecker;
import com.selberix.framework.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.selberix.framework.FrameworkTestSupport.initFramework;
import static com.selberix.framework.FrameworkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModuleWorkersTest {

    @RegisterMessages({"preload_a", "preload_b"})
    public static class PreloadController extends BaseController {
        // Synchronized because messages may arrive off the test thread while waitFor polls the
        // size. Static so that the test can read what the framework's own controller instance
        // recorded.
        static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            messages.add(message);
        }
    }

    @Test
    public void preloaderSendsItsMessagesInOrderWhileTheCpuIsIdle() throws Exception {
        // The static list outlives a single test, so it is emptied before the framework is
        // started.
        PreloadController.messages.clear();
        Environment environment = initFramework(new Class<?>[]{PreloadController.class});
        // start returns without waiting for delivery, so the test polls until both messages have
        // arrived before it checks their order.
        new ModulePreloader(environment, new ModuleManager(), Arrays.asList("preload_a", "preload_b"), 0L, 0f).start();

        waitFor(() -> PreloadController.messages.size() == 2);
        // Delivery must keep the order of the list passed in: preload_a before preload_b.
        assertEquals(Arrays.asList("preload_a", "preload_b"), PreloadController.messages);
    }

    @Test
    public void odexMakerRunsItsQueuedTaskAndMarksItDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final File cacheDir = new File(app.getFilesDir(), "odex");
        cacheDir.mkdirs();
        File dex = new File(app.getFilesDir(), "module.apk");
        FileUtils.writeBytes(dex.getPath(), new byte[]{1, 2, 3});

        // The same file is passed both in the list and as the last argument. The test only checks
        // that the marker file appears, not what it contains.
        OdexMaker.getInstance().addTask(getClass().getClassLoader(), cacheDir, Collections.singletonList(dex), dex);
        waitFor(() -> new File(cacheDir, "mof").exists());
    }

    @Test
    public void upgradeCheckerTellsAChangedApkFromAnUnchangedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "app.apk");
        FileUtils.writeBytes(apk.getPath(), "version-1".getBytes("UTF-8"));
        app.getApplicationInfo().sourceDir = apk.getPath();

        // On the first call for "startup" the checker reports true. A second call with the file
        // untouched reports false, because the state from the first call is now stored under that
        // key.
        assertTrue(AppUpgradeChecker.checkModifyTimeAndCrc(app, "startup"));
        assertFalse(AppUpgradeChecker.checkModifyTimeAndCrc(app, "startup"));

        // Same size and time, other content: only the CRC tells.
        long modified = apk.lastModified();
        FileUtils.writeBytes(apk.getPath(), "version-2".getBytes("UTF-8"));
        apk.setLastModified(modified);
        // "version-1" and "version-2" are both 9 bytes, and the timestamp is set back. So the
        // time-only check sees no change.
        assertFalse(AppUpgradeChecker.checkModifyTime(app, "startup"));
        // Only the CRC differs, so this reports true and records the new state. The repeat call
        // then reports false again.
        assertTrue(AppUpgradeChecker.checkModifyTimeAndCrc(app, "startup"));
        assertFalse(AppUpgradeChecker.checkModifyTimeAndCrc(app, "startup"));
    }
}
