/*
 * Module entry for code already in the host: its context is the base context, it reports itself as
 * loaded with nothing to load, and it creates controllers, fragments and dialog fragments by
 * reflection and binds them to this entry.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.framework.basic.IController;
import com.selberix.framework.tools.ReflectUtils;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

/**
 * 静态模块实体，加载该模块时不会执行动态加载逻辑
 *
 */
class StaticModuleEntry extends AbstractModuleEntry {

    @Override
    public IController loadController(String className) {
        IController controller = null;

        if (!TextUtils.isEmpty(className)) {
            getContext();
            try {
                // Uses the no-argument constructor; a class that isn't an IController, or any
                // failure to load or construct it, gives null instead of an exception.
                Class<?> clazz = Class.forName(className);
                if (clazz != null) {
                    Object obj = clazz.getDeclaredConstructor().newInstance();
                    if (obj instanceof IController) {
                        controller = (IController) obj;
                        controller.setModuleEntry(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    @Override
    public Context getContext() {
        return baseContext;
    }

    /**
     * isNotLoad and isNeverLoad return false and isLoaded returns true, so callers see a loaded
     * entry from the start.
     */
    @Override
    public boolean isNotLoad() {
        return false;
    }

    @Override
    public boolean isNeverLoad() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public int getModuleType() {
        return 1;
    }

    /**
     * There is nothing to load, so the load always reports success.
     */
    @Override
    protected boolean loadModule() {
        return true;
    }
}
