/*
 * Basic configuration module whose init always succeeds and whose destroy does nothing.
 */
package cn.brivovia.library.app;

import cn.brivovia.library.module.BasicConfig;

public class BasicModule extends BasicConfig {

    @Override
    public boolean init() {

        return true;
    }

    @Override
    public void destroy() {

    }
}
