/*
 * A module's component object: it is given its entry and an Environment, and exposes the module's
 * context and file paths.
 */
package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.Environment;

public interface IModuleComponent {

    void setModuleEntry(IModuleEntry entry);

    Context getContext();

    void setEnvironment(Environment environment);

    Environment getEnvironment();

    String getModuleRootPath();

    String getModuleDataPath();

    String getModuleSoPath();
}
