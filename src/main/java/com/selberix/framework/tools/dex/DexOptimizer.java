/*
 * Creates one throwaway DexClassLoader per file so the runtime writes the optimised dex into the
 * cache dir.
 */
package com.selberix.framework.tools.dex;

import java.io.File;
import java.util.List;

import dalvik.system.DexClassLoader;

public class DexOptimizer {

    /**
     * Opening a dex through a DexClassLoader makes the runtime optimise it into the cache dir.
     */
    public static void optimize(ClassLoader parent, File dexCacheDir, List<File> dexFiles) throws Exception {
        for (File dexFile : dexFiles) {
            // No native library path is given, and the loader is not kept.
            new DexClassLoader(dexFile.getAbsolutePath(), dexCacheDir.getAbsolutePath(), null, parent);
        }
    }
}
