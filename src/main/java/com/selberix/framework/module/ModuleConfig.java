/*
 * Holds the module list of one manifest file; the list is null, not empty, until setModules is
 * called.
 */
package com.selberix.framework.module;

import java.util.ArrayList;

/**
 * A module manifest file: {"modules":[...]}.
 */
public class ModuleConfig {

    private ArrayList<Module> modules;

    public ModuleConfig() {
    }

    public ArrayList<Module> getModules() {
        return modules;
    }

    public void setModules(ArrayList<Module> modules) {
        this.modules = modules;
    }
}
