/*
 * Gives the framework tests two helpers. initFramework points the app's native library dir under
 * its files dir and sets up ModuleFileManager. It then starts FrameworkManager with one annotation
 * manifest that lists the given controllers, followed by any extra manifests, and returns the
 * Environment that tests send through. waitFor alternates idling the main looper with checking a
 * condition, until the condition holds or a wall-clock limit runs out.
 */
package com.selberix.framework;

import android.app.Application;
import android.os.Looper;

import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.FrameworkConfig;
import com.selberix.framework.basic.FrameworkFacade;
import com.selberix.framework.basic.FrameworkManager;
import com.selberix.framework.module.AnnotationModuleManifest;
import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.ModuleInfo;
import com.selberix.framework.storage.ModuleFileManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the framework as FrameworkInitializer does: one static module of the given controllers,
 * plus any further manifests.
 */
public class FrameworkTestSupport {

    public static Environment initFramework(final Class<?>[] controllers, IModuleManifest... more) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before ModuleFileManager.init and FrameworkManager.init run, so both see this
        // directory.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getAbsolutePath();
        ModuleFileManager.getInstance().init(app);
        AnnotationModuleManifest module = new AnnotationModuleManifest() {
            @Override
            public String[] getControllerIds() {
                // The ids are class names as Class.getName gives them; for a nested class that is,
                // for example, "com.selberix.framework.basic.FrameworkManagerTest$EchoController".
                String[] ids = new String[controllers.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = controllers[i].getName();
                }
                return ids;
            }
        };
        ModuleInfo info = new ModuleInfo();
        // The module takes the app's package name as its id.
        info.setId(app.getPackageName());
        module.setModuleInfo(info);
        // The built-in module always comes first; with one extra manifest the array holds two, the
        // built-in one at index 0.
        IModuleManifest[] manifests = new IModuleManifest[1 + more.length];
        manifests[0] = module;
        System.arraycopy(more, 0, manifests, 1, more.length);
        FrameworkManager.getInstance().init(app, manifests, new FrameworkConfig.Builder().build());
        return FrameworkFacade.getInstance().getEnvironment();
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 20000 ms after the call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check lets results posted to the main looper arrive. The
            // condition is checked before the timeout, so a condition that becomes true right at
            // the deadline still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps 20 ms so work on other threads can move on between checks.
            Thread.sleep(20);
        }
    }
}
