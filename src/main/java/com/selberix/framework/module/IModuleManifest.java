/*
 * Read-only accessors for one module declaration; getModuleApplication may return null when no
 * component class is named.
 */
package com.selberix.framework.module;

import com.selberix.framework.basic.ControllerData;

/**
 * What a module declares: its type (1 static, 2 dynamic), component class, info, controllers and
 * fragments.
 */
public interface IModuleManifest {

    int getModuleType();

    String getModuleApplication();

    ModuleInfo getModuleInfo();

    ControllerData[] getControllerDatas();

    String[] getFragmentIDs();
}
