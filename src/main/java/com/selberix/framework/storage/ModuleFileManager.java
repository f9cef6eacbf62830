/*
 * Builds every module file path from two roots set in init: the modules dir under the app's files
 * dir and the app's native library dir. The getters only compose File objects and never create or
 * check anything on disk, so callers make directories themselves. init must run before any getter,
 * since both roots are null until then.
 */
package com.selberix.framework.storage;

import android.content.Context;

import java.io.File;

/**
 * Where module files live:
 * <pre>
 * files/modules/module.manifest              main manifest
 * files/modules/&lt;id&gt;/&lt;id&gt;.so               flash-build drop of the module APK
 * files/modules/&lt;id&gt;/module.manifest       the module's own manifest
 * files/modules/&lt;id&gt;/signature             installed signature
 * files/modules/&lt;id&gt;/data                  module data
 * files/modules/&lt;id&gt;/&lt;version&gt;/&lt;id&gt;.apk    installed module file, with version.marker,
 *                                        lack_file_list, lib/ and odex/&lt;id&gt;.dex
 * </pre>
 * A built-in module is shipped as lib&lt;id&gt;.so in the app's native library dir.
 */
public class ModuleFileManager {

    /**
     * Eagerly created single instance shared by all callers; its roots change only through init.
     */
    private static final ModuleFileManager INSTANCE = new ModuleFileManager();

    private File rootDir;

    private String nativeLibraryDir;

    private ModuleFileManager() {
    }

    public static ModuleFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces both roots for all later calls.
     */
    public void init(Context context) {
        rootDir = new File(context.getFilesDir(), "modules");
        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    }

    public File getMainManifest() {
        return new File(rootDir, "module.manifest");
    }

    public File getModuleDir(String id) {
        return new File(rootDir, id);
    }

    public File getModuleDataDir(String id) {
        return new File(getModuleDir(id), "data");
    }

    public File getModuleManifest(String id) {
        return new File(getModuleDir(id), "module.manifest");
    }

    public File getSignatureFile(String id) {
        return new File(getModuleDir(id), "signature");
    }

    public File getModuleApk(String id) {
        // The flash-build drop ends in .so under the module dir, unlike the .apk of an installed
        // version.
        return new File(getModuleDir(id), id + ".so");
    }

    public File getBuiltinModuleFile(String id) {
        // Example: id m gives nativeLibraryDir/libm.so; this path does not use rootDir.
        return new File(nativeLibraryDir, "lib" + id + ".so");
    }

    public File getVersionDir(String id, String version) {
        return new File(getModuleDir(id), version);
    }

    public File getVersionApk(String id, String version) {
        return new File(getVersionDir(id, version), id + ".apk");
    }

    /**
     * The installed module file of that version.
     */
    public File getModuleFile(String id, String version) {
        return getVersionApk(id, version);
    }

    public File getVersionMarkerFile(String id, String version) {
        return new File(getVersionDir(id, version), "version.marker");
    }

    public File getLackFileListFile(String id, String version) {
        return new File(getVersionDir(id, version), "lack_file_list");
    }

    /**
     * Library dir of one version; AbstractModuleEntry reports it as the module's so path.
     */
    public File getSoDir(String id, String version) {
        return new File(getVersionDir(id, version), "lib");
    }

    public File getOdexDir(String id, String version) {
        return new File(getVersionDir(id, version), "odex");
    }

    /**
     * Example: id m, version 1.0 gives files/modules/m/1.0/odex/m.dex, inside the same odex dir
     * that ModuleLoader creates.
     */
    public File getOdexFile(String id, String version) {
        return new File(getOdexDir(id, version), id + ".dex");
    }
}
