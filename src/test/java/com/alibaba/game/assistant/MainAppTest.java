/*
 * Checks what MainApp's start leaves behind in the main process as Robolectric creates it from the
 * manifest, and how ProcessTypeDetector classifies process names. The first test reads the
 * registered config singletons, the framework environment and CockroachInstaller's state, then
 * waits for the push client that is created on a pool thread. The second test installs a fake
 * running-process list and rebuilds the detector singleton for each name.
 */
package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import cn.brivovia.library.app.AccsModule;
import cn.brivovia.library.app.BasicModule;
import cn.brivovia.library.app.LibraryLoadFixer;
import cn.brivovia.library.app.ProcessTypeDetector;
import cn.brivovia.library.app.WaStatConfig;
import cn.brivovia.library.module.AccsConfig;
import cn.brivovia.library.module.BasicConfig;
import cn.brivovia.library.module.SoLoaderConfig;
import cn.brivovia.library.module.WaConfig;

import com.pp.assistant.cockroach.CockroachInstaller;
import com.selberix.framework.basic.FrameworkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startRegistersModulesStartsFrameworkKeepAliveAndPushClient() throws Exception {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertSame(app, MainApp.getInstance());

        // Each config singleton must be the module implementation registered during start.
        assertTrue(WaConfig.getInstance() instanceof WaStatConfig);
        assertTrue(SoLoaderConfig.getInstance() instanceof LibraryLoadFixer);
        assertTrue(BasicConfig.getInstance() instanceof BasicModule);
        assertTrue(AccsConfig.getInstance() instanceof AccsModule);
        // WaStatConfig reads the context AssistantModule set before it
        assertEquals(app.getString(R.string.wa_id), WaConfig.getInstance().getWaId());

        // Robolectric's process name equals the package name, as the next test asserts, so this
        // process counts as main.
        assertTrue(ProcessTypeDetector.getInstance().isMainProcess());
        assertSame(app, FrameworkFacade.getInstance().getEnvironment().getApplicationContext());
        // FrameworkInitializer registered LauncherController under its @RegisterMessages
        assertSame(android.os.Bundle.EMPTY, FrameworkFacade.getInstance().getEnvironment()
                .sendMessageSync("fr_msg_launcher_invoke", null));
        assertTrue(CockroachInstaller.isInstalled());

        // the push client comes up on the pool and gets the data listener
        long deadline = System.currentTimeMillis() + 5000;
        // sAccsClient is set off the main thread, so this polls it for up to 5 s without idling
        // the looper.
        while (MainApp.sAccsClient == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull(MainApp.sAccsClient);
        // deliver returning true for brivovia_assistant data is taken as proof that the data
        // listener is attached.
        assertTrue(MainApp.sAccsClient.deliver("brivovia_assistant", null, "1", "{}".getBytes("UTF-8")));
    }

    @Test
    public void processTypeIsReadFromTheProcessName() throws Exception {
        assertEquals(ProcessTypeDetector.getInstance().getProcessName(), RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("com.alibaba.game.assistant:core", detect("com.alibaba.game.assistant:core").getProcessName());
        assertTrue(detect("com.alibaba.game.assistant:core").isCoreProcess());
        assertTrue(detect("com.alibaba.game.assistant:channel").isChannelProcess());
        ProcessTypeDetector main = detect("com.alibaba.game.assistant");
        assertTrue(main.isMainProcess());
        assertFalse(main.isCoreProcess());
    }

    /**
     * Registers a single running process with the current pid and the given name, then nulls
     * ProcessTypeDetector's static instance so getInstance builds a detector that reads this list;
     * the list stays set after the call.
     */
    private static ProcessTypeDetector detect(String processName) throws Exception {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = processName;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        Field instance = ProcessTypeDetector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ProcessTypeDetector.getInstance();
    }
}
