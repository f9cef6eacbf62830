/*
 * Process-wide singleton holding one switch for thread statistics, off until
 * setThreadStatEnabled(true) is called.
 */
package cn.brivovia.library.config;

/**
 * 基础库开关，线程统计默认关闭
 */
public class LibraryConfig {
    private static final LibraryConfig INSTANCE = new LibraryConfig();

    /**
     * volatile, so a change made on one thread is seen by reads on other threads without locking.
     */
    private volatile boolean threadStatEnabled = false;

    public static LibraryConfig getInstance() {
        return INSTANCE;
    }

    public boolean isThreadStatEnabled() {
        return threadStatEnabled;
    }

    public void setThreadStatEnabled(boolean enabled) {
        threadStatEnabled = enabled;
    }
}
