/*
 * Module entry whose loadModule loads the module's files through ModuleLoader, builds a resource
 * context for them, and then creates and initialises the component class named by applicationId.
 * Controllers, fragments and dialog fragments are created by reflection and bound back to this
 * entry. getContext returns the context stored by loadModule, so it is null until a load has run.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.util.Log;

import com.selberix.framework.basic.EnvironmentProvider;
import com.selberix.framework.basic.ExceptionManager;
import com.selberix.framework.basic.IController;
import com.selberix.framework.basic.ServiceManager;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.ReflectUtils;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

import java.io.File;

/**
 * 动态模块实体，加载该模块时会执行动态加载流程
 *
 */
public class DynamicModuleEntry extends AbstractModuleEntry {

    private static final String TAG = "ModuleEntryDynamic";

    private Context context;

    /**
     * A class that isn't an IController makes the cast throw ClassCastException; a null instance
     * is returned without being bound.
     */
    @Override
    public IController loadController(String className) {
        IController controller = (IController) ReflectUtils.newInstance(className);

        if (controller != null) {
            controller.setModuleEntry(this);
        }
        return controller;
    }

    @Override
    public BaseFragment loadFragment(String className) {
        BaseFragment fragment = (BaseFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String className) {
        BaseDialogFragment fragment = (BaseDialogFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    /**
     * Any exception from the context step or the component's init calls onLoadFailed, goes to the
     * ExceptionManager service and makes the method return false instead of propagating.
     */
    @Override
    protected synchronized boolean loadModule() {
        boolean result = false;

        try {
            onLoadStart();
            Log.i(TAG, "loadModule start");
            context = loadContext();

            // The component is created at most once, so a repeated load keeps the existing one; a
            // null applicationId means no component is created.
            if (applicationId != null && moduleComponent == null) {
                moduleComponent = (ModuleComponent) ReflectUtils.newInstance(applicationId);
                if (moduleComponent != null) {
                    moduleComponent.setModuleEntry(this);
                    // The entry and environment are set before init, so an init override can
                    // already use getContext, whose context was stored above, and getEnvironment.
                    moduleComponent.setEnvironment(EnvironmentProvider.getInstance().getEnvironment());
                    moduleComponent.init();
                }
            }

            onLoadSuccess();
            Log.i(TAG, "loadModule finish");
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "", e);

            onLoadFailed();

            ServiceManager.getInstance().getService(ExceptionManager.class).handleException(e);
        }
        return result;
    }
    /**
     * Load context of module.
     *
     * @return ModuleContextWrapper
     * @throws Exception
     */
    private Context loadContext()
        throws Exception {
        // load must run before createContext, because the load type it reports for this id and
        // version decides which module file the resources come from.
        ModuleInfo moduleInfo = getModuleInfo();

        ModuleLoader loader = new ModuleLoader();
        loader.load(baseContext, moduleInfo);

        return ModuleContextLoader.createContext(baseContext, moduleInfo,
            loader.getLoadType(moduleInfo.id, moduleInfo.version));
    }

    @Override
    public boolean isNotLoad() {
        return loadState == 0;
    }

    @Override
    public boolean isNeverLoad() {
        return isModuleFileMissing();
    }

    /**
     * Checking the lack-of-file list file of current {@link IModuleEntry}.
     *
     * @return True if that file is known but doesn't exist
     */
    public boolean isModuleFileMissing() {
        // True only when the lack-of-file list file is known and absent on disk; a null file gives
        // false.
        File lackOfFileListFile = ModuleFileManager.getInstance()
            .getLackFileListFile(moduleInfo.getId(), moduleInfo.getVersion());
        if (lackOfFileListFile != null && !lackOfFileListFile.exists()) {
            return true;
        }

        return false;
    }


    @Override
    public int getModuleType() {
        return 2;
    }

    @Override
    public Context getContext() {
        return context;
    }

}
