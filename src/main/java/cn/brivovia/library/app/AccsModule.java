/*
 * ACCS configuration: the app key is read from string resources, the module always reports
 * enabled, init succeeds without work and destroy does nothing.
 */
package cn.brivovia.library.app;

import cn.brivovia.library.module.AccsConfig;

import com.alibaba.game.assistant.R;

public class AccsModule extends AccsConfig {
    
    @Override
    public String getAppKey() {
        return getContext().getString(R.string.accs_app_key);
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean init() {
        return true;
    }
    
    @Override
    public void destroy() {
        
    }
}
