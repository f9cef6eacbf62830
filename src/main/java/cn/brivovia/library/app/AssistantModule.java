/*
 * App-wide base module: init fills the inherited fields from the application instance and the
 * process detector, the three getters read build data through that context, and destroy resets the
 * fields.
 */
package cn.brivovia.library.app;

import cn.brivovia.library.module.BaseModule;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;

public class AssistantModule extends BaseModule {

    public static final String PROVIDER_AUTHORITY = "com.alibaba.game.assistant.privider";

    @Override
    public boolean init() {

        // Each getter below passes this context to AppInfo, so they need init to have run first.
        context = MainApp.getInstance();
        isMainProcess = ProcessTypeDetector.getInstance().isMainProcess();
        isCoreProcess = ProcessTypeDetector.getInstance().isCoreProcess();
        isChannelProcess = ProcessTypeDetector.getInstance().isChannelProcess();
        processName = ProcessTypeDetector.getInstance().getProcessName();
        providerAuthority = PROVIDER_AUTHORITY;
        debug = false;

        return true;
    }

    @Override
    public void destroy() {
        context = null;
        // Destroy resets to main-process true and the other two flags false, not to what the
        // detector reported.
        isMainProcess = true;
        isCoreProcess = false;
        isChannelProcess = false;
        processName = null;
        providerAuthority = null;
    }

    @Override
    public String getBuildTime() {
        return AppInfo.getBuildTime(context);
    }

    @Override
    public String getVersionName() {
        return AppInfo.getVersionName(context);
    }

    @Override
    public String getChannelId() {
        return AppInfo.getChannelId(context);
    }

}
