/*
 * Runs a flash install of one module from start to finish. The test writes a new module apk, the
 * module's own manifest and a main manifest. It then sends the install broadcast to the app itself
 * and waits until the framework posts the completion message to a registered controller. A
 * Robolectric shadow replaces DexFile.loadDex, so the odex step becomes a file copy. The
 * assertions read back the versioned apk, the odex, the load type, the stored signature and the
 * rewritten main manifest. When the main manifest lacks the module, they check that all of it was
 * removed instead.
 */
package com.selberix.framework.module.flashbuild;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.selberix.framework.basic.BaseController;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.module.Module;
import com.selberix.framework.module.ModuleLoader;
import com.selberix.framework.module.ModuleManifestParser;
import com.selberix.framework.module.ModuleSignature;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvik.system.DexFile;

import static com.selberix.framework.FrameworkTestSupport.initFramework;
import static com.selberix.framework.FrameworkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashbuildTest.ShadowDexFile.class)
public class FlashbuildTest {

    /** Stands in for the device's dex optimiser: the odex is a copy of the module file. */
    @Implements(DexFile.class)
    public static class ShadowDexFile {
        @Implementation
        protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
            // REPLACE_EXISTING lets a repeated run overwrite an earlier output. Returning null is
            // enough here because the assertions only check that the odex file exists.
            Files.copy(Paths.get(sourcePathName), Paths.get(outputPathName), StandardCopyOption.REPLACE_EXISTING);
            return null;
        }
    }

    @RegisterMessages("fr_msg_flashbuild_complete")
    public static class FlashController extends BaseController {
        /**
         * Synchronized because the completion bundle is added while the test thread polls the list
         * in waitFor.
         */
        static final List<Bundle> results = Collections.synchronizedList(new ArrayList<Bundle>());

        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            results.add(data);
        }
    }

    static final String ID = "flash.module";

    private final ModuleFileManager files = ModuleFileManager.getInstance();

    /**
     * Builds one manifest entry. For example, module("a", "1.0", "s") gives
     * {"id":"a","version":"1.0","signature":"s"}. Values are concatenated without escaping, so
     * they must not contain quotes.
     */
    private static String module(String id, String version, String signature) {
        return "{\"id\":\"" + id + "\",\"version\":\"" + version + "\",\"signature\":\"" + signature + "\"}";
    }

    private static void write(File file, String text) throws IOException {
        // The module file paths sit in directories that may not exist yet on a fresh app.
        file.getParentFile().mkdirs();
        FileUtils.writeBytes(file.getPath(), text.getBytes("UTF-8"));
    }

    /**
     * mainModules is a comma-joined list of module() entries placed inside the main manifest's
     * modules array. The module's own manifest always declares version 2.0 with signature sig-2.
     */
    private Bundle install(String mainModules) throws Exception {
        write(files.getModuleApk(ID), "module classes and resources");
        write(files.getModuleManifest(ID), "{\"modules\":[" + module(ID, "2.0", "sig-2") + "]}");
        write(files.getMainManifest(), "{\"modules\":[" + mainModules + "]}");

        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(FlashbuildReceiver.ACTION_FLASHINSTALL)
            .setPackage(app.getPackageName())
            .putExtra(FlashbuildReceiver.KEY_MODULE_ID, ID));
        waitFor(() -> !FlashController.results.isEmpty());
        // results is cleared in setUp, so the first bundle belongs to this install.
        return FlashController.results.get(0);
    }

    @Before
    public void setUp() {
        FlashController.results.clear();
        // Registers FlashController so the completion message has a handler.
        initFramework(new Class<?>[]{FlashController.class});
    }

    @Test
    public void broadcastInstallsTheModuleAndReportsSuccess() throws Exception {
        // The target is listed second, at 1.0. After the rewrite, index 0 must still be "other"
        // and index 1 must carry 2.0 and sig-2, so the entry is updated in place.
        Bundle result = install(module("other", "1.0", "o") + "," + module(ID, "1.0", "sig-1"));

        assertTrue(result.getBoolean("fr_msg_key_flash_build_result"));
        assertEquals(ID, result.getString("fr_msg_key_flash_build_module"));
        assertTrue(files.getVersionApk(ID, "2.0").exists());
        assertTrue(files.getOdexFile(ID, "2.0").exists());
        // The load type is 1 after a successful install and 0 after the rollback in the next test.
        assertEquals(1, new ModuleLoader().getLoadType(ID, "2.0"));
        assertEquals("sig-2", new ModuleSignature(ID).getSignature());
        ArrayList<Module> modules = new ModuleManifestParser().parseModules(new FileInputStream(files.getMainManifest()));
        assertEquals("other", modules.get(0).getId());
        assertEquals("2.0", modules.get(1).getVersion());
        assertEquals("sig-2", modules.get(1).getSignature());
    }

    @Test
    public void moduleUnknownToTheMainManifestIsRolledBack() throws Exception {
        // The main manifest lists only "other", so the install must fail. The versioned apk and
        // its marker file must then be gone.
        Bundle result = install(module("other", "1.0", "o"));

        assertFalse(result.getBoolean("fr_msg_key_flash_build_result"));
        assertTrue(result.getString("fr_msg_key_flash_build_error_msg").contains("can't find target module"));
        assertFalse(files.getVersionApk(ID, "2.0").exists());
        assertFalse(files.getVersionMarkerFile(ID, "2.0").exists());
        assertEquals(0, new ModuleLoader().getLoadType(ID, "2.0"));
    }
}
