/*
 * Finds a dynamic module's file, checks that it exists and, for an installed module, that its
 * manifest signature equals the installed one, then hands the file to OdexMaker for its dex.
 * getLoadType reads the version marker to choose between the built-in file and the installed one.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;

/**
 * Checks a dynamic module's file before its context is built, and queues the optimisation of its
 * dex. The module's classes are found by the host class loader.
 */
public class ModuleLoader {

    /**
     * The version marker key that a flash-build install writes.
     */
    static final String KEY_MODULE_APK_DIR = "module_apk_dir";

    /**
     * Throws when the module file is missing or an installed module's signature differs from its
     * manifest's.
     */
    public void load(Context context, ModuleInfo moduleInfo) throws Exception {
        ModuleFileManager fileManager = ModuleFileManager.getInstance();
        // Example: no marker, or a marker without the key, gives 0 and the built-in file
        // nativeLibraryDir/lib<id>.so; any other value selects
        // files/modules/<id>/<version>/<id>.apk.
        int loadType = getLoadType(moduleInfo.id, moduleInfo.version);
        File moduleFile = loadType == 0
            ? fileManager.getBuiltinModuleFile(moduleInfo.id)
            : fileManager.getModuleFile(moduleInfo.id, moduleInfo.version);
        if (!moduleFile.exists()) {
            throw new FileNotFoundException("module file not found: " + moduleFile);
        }
        // Built-in files skip the signature check; TextUtils.equals also counts two nulls as
        // equal.
        if (loadType != 0
            && !TextUtils.equals(moduleInfo.signature, new ModuleSignature(moduleInfo.id).getSignature())) {
            throw new SecurityException("module signature differs: " + moduleInfo.id);
        }

        File odexDir = fileManager.getOdexDir(moduleInfo.id, moduleInfo.version);
        odexDir.mkdirs();
        OdexMaker.getInstance().addTask(context.getClassLoader(), odexDir,
            Collections.singletonList(moduleFile), moduleFile);
    }

    /**
     * 0 for the built-in module file; otherwise the value the install wrote in the version marker.
     */
    public int getLoadType(String id, String version) {
        File marker = ModuleFileManager.getInstance().getVersionMarkerFile(id, version);
        if (marker.exists()) {
            String value = FileUtils.readValue(marker, KEY_MODULE_APK_DIR);
            if (value != null) {
                // A value that is not an integer makes parseInt throw NumberFormatException out of
                // this method and out of load.
                return Integer.parseInt(value);
            }
        }
        return 0;
    }
}
