/*
 * Abstract holder of push settings; the host supplies a subclass through setInstance, and
 * getInstance returns null until then.
 */
package cn.brivovia.library.module;

/**
 * ACCS 推送配置
 */
public abstract class AccsConfig extends BaseModule {

    /**
     * Private to this class, so this slot is separate from those of the other BaseModule
     * subclasses.
     */
    private static AccsConfig instance;

    public static void setInstance(AccsConfig config) {
        instance = config;
    }

    public static AccsConfig getInstance() {
        return instance;
    }

    public abstract String getAppKey();

    public abstract boolean isEnabled();
}
