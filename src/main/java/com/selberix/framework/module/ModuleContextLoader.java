/*
 * Builds the Context through which a dynamic module reaches its resources. createContext picks the
 * module file, createResources makes an AssetManager holding the host package's assets plus that
 * file, and the resulting Resources are wrapped in a ModuleContextWrapper. Failures surface as
 * LoadContextException, or as DiskFullException when adding a path fails while the disk is full.
 * The elapsed time is reported to the StatManager service.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.selberix.framework.basic.ExceptionManager;
import com.selberix.framework.basic.ServiceManager;
import com.selberix.framework.basic.StatManager;
import com.selberix.framework.basic.exception.DiskFullException;
import com.selberix.framework.basic.exception.LoadContextException;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.ReflectUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Context loader.
 */
public class ModuleContextLoader {

    private static final String TAG = "ModuleContextLoader";

    @SuppressWarnings("all")
    private static AssetManager createAssetManager(final Context current)
        throws LoadContextException, DiskFullException {
        AssetManager assetManager;
        // From Lollipop on, the host context's own AssetManager is reused and the module path is
        // added to it. On older versions a new AssetManager is created and the host package's
        // resource path is added to it first, so host resources stay reachable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            assetManager = current.getAssets();
        }
        else {
            try {
                assetManager = AssetManager.class.newInstance();
                addAssetPath(assetManager, current.getPackageResourcePath());
            } catch (DiskFullException e) {
                throw e;
            } catch (Exception e) {
                throw new LoadContextException(e);
            }
        }
        return assetManager;
    }

    private static Resources createResources(final Context current,
                                             final String dexPath) throws LoadContextException, DiskFullException {
        // Display metrics and configuration come from the host resources, so module resources are
        // resolved for the same screen and configuration.
        Resources baseResources = current.getResources();
        try {
            AssetManager assetManager = createAssetManager(current);
            addAssetPath(assetManager, dexPath);
            return new Resources(assetManager,
                baseResources.getDisplayMetrics(),
                baseResources.getConfiguration());
        } catch (DiskFullException e) {
            throw e;
        } catch (Exception e) {
            throw new LoadContextException(e);
        }
    }

    /**
     * 核心方法：增加插件路径
     * @param assetManager
     * @param dexPath
     * @throws Exception
     */
    @SuppressWarnings("all")
    private static void addAssetPath(final AssetManager assetManager,
                                     final String dexPath) throws Exception {
        // addAssetPath isn't public API, so it is looked up and made accessible by reflection.
        Method addAssetPath =
            ReflectUtils.getMethod(AssetManager.class, "addAssetPath", new Class[]{
                String.class
            });
        addAssetPath.setAccessible(true);
        int addAssetPathResult = (Integer) addAssetPath.invoke(assetManager, dexPath);
        // A result of 0 or less counts as failure; the disk-full check only chooses which
        // exception type is thrown.
        if (addAssetPathResult <= 0) {
            if (ExceptionManager.isDiskFull()) {
                throw new DiskFullException("Failed to add asset path:" + dexPath + ", result:" + addAssetPathResult
                    + ", disk is full!");
            }
            else {
                throw new LoadContextException("Failed to add asset path:"
                    + dexPath + ", result:" + addAssetPathResult);
            }
        }
    }

    /**
     * @param context
     * @param moduleInfo 模块信息
     * @param type       0 与其他值对应不同的模块资源文件
     * @return
     */
    public static Context createContext(final Context context, final ModuleInfo moduleInfo, final int type)
        throws LoadContextException, DiskFullException {
        long startTime = System.currentTimeMillis();
        String moduleId = moduleInfo.getId();
        String moduleVersion = moduleInfo.getVersion();

        File resourceFile = null;
        // Type 0 uses the built-in file found by module id alone; any other type uses the module
        // file for this id and version.
        if (type == 0) {
            resourceFile = ModuleFileManager.getInstance().getBuiltinModuleFile(moduleId);
        }
        else {
            resourceFile = ModuleFileManager.getInstance().getModuleFile(moduleId, moduleVersion);
        }
        Resources resources = createResources(context, resourceFile.getAbsolutePath());
        if (resources == null) {
            throw new LoadContextException("Could not generate Resources from " + resourceFile);
        }

        ModuleContextWrapper moduleContext = new ModuleContextWrapper(context, resources);

        // Measured in milliseconds; it covers the file lookup, resource creation and wrapper
        // construction, and is reported together with the module id.
        long loadTime = System.currentTimeMillis() - startTime;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key_jank_type", "key_mdl_res_jank");
        map.put("key_mdl_id", moduleId);
        map.put("key_jank_interval", String.valueOf(loadTime));
        ServiceManager.getInstance().getService(StatManager.class).addStat("ctPerf", map);

        return moduleContext;
    }

}
