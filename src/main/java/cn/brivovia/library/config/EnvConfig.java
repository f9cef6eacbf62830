/*
 * Process-wide singleton holding a debug flag that starts false; callers read it through
 * getInstance and change it with setDebug.
 */
package cn.brivovia.library.config;

/**
 * 运行环境配置，debug 构建时为 true
 */
public class EnvConfig {
    private static final EnvConfig INSTANCE = new EnvConfig();

    private boolean debug = false;

    public static EnvConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
