/*
 * Stores the ModuleInfo handed in through setModuleInfo and returns it unchanged, leaving type,
 * controllers and fragments to subclasses.
 */
package com.selberix.framework.module;

public abstract class AbstractModuleManifest implements IModuleManifest {

    private ModuleInfo moduleInfo;

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    /**
     * A module has no component class unless its manifest names one.
     */
    @Override
    public String getModuleApplication() {
        return null;
    }
}
