/*
 * Contract of every module entry; AbstractModuleEntry supplies the state, path and destroy parts
 * and leaves context and class loading to subclasses.
 */
package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.IController;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

/**
 * A module as the framework holds it: creates its controllers and fragments and knows its load
 * state.
 */
public interface IModuleEntry {

    Context getContext();

    String getModuleRootPath();

    String getModuleDataPath();

    String getModuleSoPath();

    ModuleInfo getModuleInfo();

    IController loadController(String className);

    BaseFragment loadFragment(String className);

    BaseDialogFragment loadDialogFragment(String className);

    boolean isNotLoad();

    boolean isNeverLoad();

    boolean isLoaded();

    /**
     * One of 0 to 3 as AbstractModuleEntry numbers them; isLoaded is true only for 2.
     */
    int getLoadState();

    int getModuleType();

    void destroy();
}
