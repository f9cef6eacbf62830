/*
 * Records which module declared each fragment class and asks that module's entry to create it.
 */
package com.selberix.framework.ui;

import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.module.ModuleManager;

import java.util.HashMap;

/**
 * Maps fragment classes to their module. A class no module declares is created by the default
 * entry.
 */
public class FragmentRegistry {

    private final ModuleManager moduleManager;

    /**
     * fragment class -> module id
     */
    private final HashMap<String, String> fragmentModules = new HashMap<String, String>();

    public FragmentRegistry(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * A null array registers nothing.
     */
    public synchronized void registerFragments(String moduleId, String[] fragmentIds) {
        if (fragmentIds == null) {
            return;
        }
        for (String fragmentId : fragmentIds) {
            // A class listed again overwrites its earlier module id, so the last registration
            // wins.
            fragmentModules.put(fragmentId, moduleId);
        }
    }

    public BaseFragment loadFragment(String className) {
        String moduleId;
        // Only the map read is locked; the fragment is created outside the lock.
        synchronized (this) {
            moduleId = fragmentModules.get(className);
        }
        // Example: after registerFragments("m", {"a.B"}), a.B goes to entry m and any other class
        // to the default entry.
        IModuleEntry entry = moduleId != null ? moduleManager.getModuleEntry(moduleId) : moduleManager.getDefaultEntry();
        return entry.loadFragment(className);
    }
}
