/*
 * Singleton whose enabled field is final and initialized to false, so isEnabled returns false for
 * the life of the process.
 */
package cn.brivovia.library.security;

/**
 * 安全开关：开启时统计数据加密上报。默认关闭
 */
public class SecurityConfig {

    private static final SecurityConfig INSTANCE = new SecurityConfig();

    private final boolean enabled = false;

    public static SecurityConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
