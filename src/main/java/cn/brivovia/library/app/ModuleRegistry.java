/*
 * Keeps the list of live configuration modules and wires each into its static holder.
 * registerModule installs the singleton, calls init, then records the module; unregisterModule
 * reverses this only for recorded modules, and destroyModules unwinds them all. Every method is
 * synchronized on the class.
 */
package cn.brivovia.library.app;

import android.content.Context;

import cn.brivovia.library.module.AccsConfig;
import cn.brivovia.library.module.BaseModule;
import cn.brivovia.library.module.BasicConfig;
import cn.brivovia.library.module.SoLoaderConfig;
import cn.brivovia.library.module.WaConfig;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {
    
    private static final List<BaseModule> REGISTERED_MODULES = new ArrayList<BaseModule>();
    
    public synchronized static boolean initModules(Context context){
        
        // Registration order is init order and list order: AssistantModule goes first, and
        // destroyModules later unregisters in the same order.
        registerModule(new AssistantModule());

        registerModule(new WaStatConfig());
        registerModule(new LibraryLoadFixer());
        registerModule(new BasicModule());
        registerModule(new AccsModule());

        return true;
    }

    public synchronized static void destroyModules(){
        // iterate over a copy, unregisterModule removes from the list
        for(BaseModule module : new ArrayList<BaseModule>(REGISTERED_MODULES)){
            unregisterModule(module);
        }
    }
    
    public synchronized static boolean registerModule(BaseModule module){
        // The instanceof chain picks the first matching holder, so a module extending two of these
        // config types fills only the earlier one.
        if(module instanceof AssistantModule){
            BaseModule.setAppModule(module);
        } else if (module instanceof WaConfig) {
            WaConfig.setInstance((WaConfig)module);

        } else if (module instanceof SoLoaderConfig) {
            SoLoaderConfig.setInstance((SoLoaderConfig) module);

        } else if (module instanceof BasicConfig) {
            BasicConfig.setInstance((BasicConfig) module);

        } else if (module instanceof AccsConfig) {
            AccsConfig.setInstance((AccsConfig) module);

        }
        // init's boolean result is ignored, so a module returning false is still recorded;
        // registering the same object twice adds it twice.
        module.init();
        REGISTERED_MODULES.add(module);
        return true;
    }
    
    public synchronized static void unregisterModule(BaseModule module){
        // remove takes out one occurrence and returns false for an unknown module, so destroy runs
        // only for modules registered here.
        if(REGISTERED_MODULES.remove(module)){
            if(module instanceof AssistantModule){
                BaseModule.setAppModule(null);
            } else if (module instanceof WaConfig) {
                WaConfig.setInstance(null);

            } else if (module instanceof SoLoaderConfig) {
                SoLoaderConfig.setInstance(null);

            } else if (module instanceof BasicConfig) {
                BasicConfig.setInstance(null);

            } else if (module instanceof AccsConfig) {
                AccsConfig.setInstance(null);

            }
            module.destroy();
        }
    }
    
}
