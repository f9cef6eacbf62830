/*
 * Starts the module framework. It prepares module file storage, then registers a single module
 * whose id is the app's package name, using a default configuration.
 */
package cn.brivovia.uikit.framework;

import android.content.Context;

import com.selberix.framework.basic.FrameworkConfig;
import com.selberix.framework.basic.FrameworkManager;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.ModuleInfo;

public class FrameworkInitializer {

    public static void init(Context context) {
        ModuleFileManager.getInstance().init(context);
        FrameworkModule frameworkModule = new FrameworkModule();

        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setId(context.getPackageName());

        frameworkModule.setModuleInfo(moduleInfo);

        // 框架中只有一个独立模块
        FrameworkManager.getInstance().init(context, new IModuleManifest[]{frameworkModule}, buildConfig());
    }

    /**
     * 构建框架的基本配置.
     */
    private static FrameworkConfig buildConfig() {
        // A builder with no options set, so every framework setting keeps its default.
        return new FrameworkConfig.Builder().build();
    }

}
