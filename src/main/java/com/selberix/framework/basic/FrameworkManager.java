/*
 * Framework bootstrap: init registers the two services and wires ModuleManager, ControllerManager,
 * FragmentRegistry and Environment to each other. Only then does it load the modules, and release
 * tears them down. The Environment built here is what every accessor singleton returns.
 */
package com.selberix.framework.basic;

import android.content.Context;

import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.ModuleManager;
import com.selberix.framework.ui.FragmentRegistry;

/**
 * Owns the framework: its module manager, controllers, fragments, services and the Environment.
 */
public class FrameworkManager {

    private static final FrameworkManager INSTANCE = new FrameworkManager();

    private ModuleManager moduleManager;

    private Environment environment;

    private FrameworkManager() {
    }

    public static FrameworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the services, then loads the manifests' modules: their controllers and fragments
     * are registered, dynamic modules are loaded on their first message.
     */
    public void init(Context context, IModuleManifest[] manifests, FrameworkConfig config) {
        // Long-lived objects keep the application context rather than the one passed in, so an
        // activity passed in is not held.
        Context applicationContext = context.getApplicationContext();
        // Services are registered first so they are in place before any module is loaded.
        ServiceManager.getInstance().registerService(ExceptionManager.class, new ExceptionManager());
        ServiceManager.getInstance().registerService(StatManager.class, new StatManager());

        moduleManager = new ModuleManager();
        ControllerManager controllerManager = new ControllerManager(applicationContext, moduleManager);
        FragmentRegistry fragmentRegistry = new FragmentRegistry(moduleManager);
        // Both registries must be on the ModuleManager before loadModules, because loading
        // registers controllers and fragments with them.
        moduleManager.setControllerManager(controllerManager);
        moduleManager.setFragmentRegistry(fragmentRegistry);
        // Created before loadModules, so getEnvironment is not null while modules load.
        environment = new Environment(applicationContext, controllerManager, fragmentRegistry);
        moduleManager.loadModules(manifests);
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void release() {
        // Only the modules are destroyed; the environment and the services stay registered.
        moduleManager.destroy();
    }
}
