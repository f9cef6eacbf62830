/*
 * Manifest for a dynamic module, built from parsed configuration. It stores the controller data,
 * fragment ids and component class name given through its setters, and it reports module type 2,
 * which ModuleManager turns into a DynamicModuleEntry. Each field stays null until it is set.
 */
package com.selberix.framework.module;

import com.selberix.framework.basic.ControllerData;

/**
 * 动态模块清单，由模块配置解析生成
 *
 */
public class ModuleManifest extends AbstractModuleManifest {

    private ControllerData[] controllerDatas = null;

    private String[] fragmentIds = null;

    private String moduleApplication = null;

    @Override
    public String getModuleApplication() {
        return moduleApplication;
    }

    public void setModuleApplication(String moduleApplication) {
        this.moduleApplication = moduleApplication;
    }

    @Override
    public int getModuleType() {
        return 2;
    }

    public void setControllerDatas(ControllerData[] controllerDatas) {
        this.controllerDatas = controllerDatas;
    }

    @Override
    public ControllerData[] getControllerDatas() {
        return controllerDatas;
    }

    public void setFragmentIDs(String[] fragmentIDs) {
        this.fragmentIds = fragmentIDs;
    }

    @Override
    public String[] getFragmentIDs() {
        return fragmentIds;
    }

}
