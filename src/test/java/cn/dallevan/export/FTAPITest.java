/*
 * Runs under Robolectric with FTSdkApplication as the app object. One test calls the
 * pre-initializer before the exported API writes a custom log file. The other takes and returns
 * the application's permit.
 */
package cn.dallevan.export;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.dallevan.app.FTSdkApplication;
import cn.dallevan.ftimpl.preinit.PreInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FTSdkApplication.class)
public class FTAPITest {

    @Test
    public void customLogIsWrittenOncePreInitStartedTheCrashManager() {
        // Pre-init starts the crash manager.
        assertTrue(new PreInitializer().init(RuntimeEnvironment.getApplication()));

        assertTrue(FTAPI.createCustomLogFile("game.txt", "level 3 loaded"));
    }

    @Test
    public void applicationInstallsMultiDexInTheBackground() throws Exception {
        // The cast holds because the Config annotation makes Robolectric build FTSdkApplication as
        // the application.
        FTSdkApplication app = (FTSdkApplication) RuntimeEnvironment.getApplication();

        // Waits for the install thread, then hands the permit back.
        app.acquire();
        app.release();
    }
}
