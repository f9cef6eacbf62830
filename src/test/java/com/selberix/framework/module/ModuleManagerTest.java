/*
 * Tests loading of dynamic modules described by a JSON manifest. ModuleManifestParser turns the
 * JSON into manifests that carry a version, a signature, a component class, controllers with their
 * messages, and fragment ids. The first test gives the parsed manifest to the framework and
 * expects the first message to load the module and answer from a controller that runs in a
 * ModuleContextWrapper. Setup builds a separate ModuleManager with a listener that records load
 * events. With it the later tests show that a failed load drops its waiting work and can be
 * retried, and that an installed version loads only when its stored signature matches the
 * manifest.
 */
package com.selberix.framework.module;

import android.app.Application;
import android.os.Bundle;

import com.selberix.framework.basic.BaseController;
import com.selberix.framework.basic.ControllerManager;
import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.module.request.BatchRequest;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.ui.FragmentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.selberix.framework.FrameworkTestSupport.initFramework;
import static com.selberix.framework.FrameworkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /**
     * The id ties the JSON manifest to the module file locations and to the signature store.
     */
    static final String MODULE_ID = "test.module";

    public static class TestComponent extends ModuleComponent {
        /**
         * Static, so the test can see which instance had init called on it.
         */
        static TestComponent initialised;

        @Override
        public void init() {
            initialised = this;
        }
    }

    public static class ModuleController extends BaseController {
        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            Bundle result = new Bundle();
            // Reports the class of the context the controller was given.
            result.putString("context", getContext().getClass().getName());
            listener.onResult(result);
        }
    }

    /**
     * One module with version "1.0", signature "sig-1", TestComponent as its component, and
     * ModuleController handling "test_module_msg".
     */
    static final String JSON = "{\"modules\":[{\"id\":\"" + MODULE_ID + "\",\"version\":\"1.0\",\"signature\":\"sig-1\","
        + "\"application\":\"" + TestComponent.class.getName() + "\","
        + "\"controllers\":[{\"id\":\"" + ModuleController.class.getName() + "\",\"messages\":[\"test_module_msg\"]}],"
        + "\"fragments\":[\"test.Fragment\"]}]}";

    /** A module file with resources: the app's own resource package. */
    private static void copyModuleFile(File file) throws IOException {
        file.getParentFile().mkdirs();
        // The relative path is resolved against the working directory. REPLACE_EXISTING lets the
        // same file be copied again in a later step or test.
        Files.copy(new File("target/resources.ap_").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static IModuleManifest[] parse() throws Exception {
        return new ModuleManifestParser().parser(new ByteArrayInputStream(JSON.getBytes("UTF-8")));
    }

    @Test
    public void parsedDynamicModuleLoadsOnItsFirstMessage() throws Exception {
        IModuleManifest[] manifests = parse();
        assertEquals(1, manifests.length);
        assertEquals(2, manifests[0].getModuleType());
        assertEquals("sig-1", manifests[0].getModuleInfo().getSignature());
        assertArrayEquals(new String[]{"test.Fragment"}, manifests[0].getFragmentIDs());

        // No static controllers are given; the only handler comes from the parsed manifest.
        Environment environment = initFramework(new Class<?>[0], manifests);
        // The file must be at the built-in location before the first message, because that message
        // is what triggers the load.
        copyModuleFile(ModuleFileManager.getInstance().getBuiltinModuleFile(MODULE_ID));
        // Reset because the static field may still hold a component from an earlier test.
        TestComponent.initialised = null;
        // Synchronized because the polling test thread reads the list while the answer may be
        // added elsewhere.
        final List<Bundle> results = Collections.synchronizedList(new ArrayList<Bundle>());
        environment.sendMessage("test_module_msg", null, new IResultListener() {
            @Override
            public void onResult(Bundle result) {
                results.add(result);
            }
        });

        waitFor(() -> !results.isEmpty());
        // Controllers from a module get a ModuleContextWrapper, not the app context.
        assertEquals(ModuleContextWrapper.class.getName(), results.get(0).getString("context"));
        // The component's init ran, and it knows which module it belongs to.
        assertEquals(MODULE_ID, TestComponent.initialised.getModuleId());
    }

    /**
     * Holds a ModuleManager that is separate from the framework's own. initFramework runs first so
     * ModuleFileManager is set up before the manager looks for files.
     */
    private static class Setup {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final AbstractModuleEntry entry;

        Setup() throws Exception {
            initFramework(new Class<?>[0]);
            Application app = RuntimeEnvironment.getApplication();
            ModuleManager manager = new ModuleManager();
            // The controller manager and fragment registry are set before loadModules, and each
            // gets the manager passed in.
            manager.setControllerManager(new ControllerManager(app, manager));
            manager.setFragmentRegistry(new FragmentRegistry(manager));
            manager.setLoadModuleListener(new ILoadModuleListener() {
                @Override
                public void onLoadStart(String moduleId) {
                    events.add("start:" + moduleId);
                }

                @Override
                public void onLoadSuccess(String moduleId) {
                    events.add("success");
                }

                @Override
                public void onLoadFailed(String moduleId) {
                    events.add("failed");
                }
            });
            manager.loadModules(parse());
            // Cast to AbstractModuleEntry for loadAndRun and getLoadState.
            entry = (AbstractModuleEntry) manager.getModuleEntry(MODULE_ID);
        }

        /**
         * Queues the task behind a load and waits until the listener has recorded eventCount
         * events in total. A fresh Setup reaches 2 after one load (start and a result) and 4 after
         * the second.
         */
        void loadAndWait(final String task, final int eventCount) throws Exception {
            entry.loadAndRun(() -> ran.add(task));
            waitFor(() -> events.size() == eventCount && entry.getLoadState() > 1);
        }
    }

    @Test
    public void failedLoadTellsListenersDropsWaitingWorkAndLoadsAgainLater() throws Exception {
        Setup setup = new Setup();
        // No module file exists yet, so the first load fails.
        setup.loadAndWait("first", 2);
        assertEquals(Arrays.asList("start:" + MODULE_ID, "failed"), setup.events);
        // The task that was waiting on the failed load is dropped and never runs.
        assertTrue(setup.ran.isEmpty());

        copyModuleFile(ModuleFileManager.getInstance().getBuiltinModuleFile(MODULE_ID));
        setup.loadAndWait("second", 4);
        // The task can run after the success event has been recorded, so it is waited for on its
        // own.
        waitFor(() -> !setup.ran.isEmpty());
        assertEquals(Arrays.asList("start:" + MODULE_ID, "failed", "start:" + MODULE_ID, "success"), setup.events);
        // Only "second" runs; "first" is not retried when the later load succeeds.
        assertEquals(Collections.singletonList("second"), setup.ran);
    }

    @Test
    public void installedVersionLoadsOnlyWithTheManifestSignature() throws Exception {
        Setup setup = new Setup();
        ModuleFileManager files = ModuleFileManager.getInstance();
        copyModuleFile(files.getModuleFile(MODULE_ID, "1.0"));
        // The marker file is what makes version 1.0 count as installed.
        FileUtils.writeValue(files.getVersionMarkerFile(MODULE_ID, "1.0"), "module_apk_dir", "1");
        ModuleSignature signature = new ModuleSignature(MODULE_ID);
        // The stored signature differs from the manifest's "sig-1", so this load is expected to
        // fail.
        signature.updateSignature("sig-other");
        setup.loadAndWait("first", 2);
        assertEquals("failed", setup.events.get(1));

        new ModuleSignature(MODULE_ID).updateSignature("sig-1");
        // The earlier instance returns the value written through the new one, so the signature is
        // read from storage and not kept per instance.
        assertEquals("sig-1", signature.getSignature());
        setup.loadAndWait("second", 4);
        // With the stored signature matching the manifest, the reload succeeds.
        assertEquals("success", setup.events.get(3));
    }

    @Test
    public void batchRequestNamesItsModules() {
        // A batch request reports its ids joined as "[a, b]".
        assertEquals("[a, b]", new BatchRequest(new String[]{"a", "b"}, null, null).getModuleId());
    }
}
