/*
 * Registry slot for a BasicConfig subclass; getInstance returns whatever setInstance last stored,
 * or null before that.
 */
package cn.brivovia.library.module;

/**
 * 基础配置
 */
public abstract class BasicConfig extends BaseModule {

    private static BasicConfig instance;

    public static void setInstance(BasicConfig config) {
        instance = config;
    }

    public static BasicConfig getInstance() {
        return instance;
    }
}
