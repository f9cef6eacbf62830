/*
 * Process-wide singleton holding the switch that the event StatReporter checks before queuing;
 * here the field is always true.
 */
package cn.brivovia.library.stat.event;

/**
 * 统计开关，默认开启
 */
public class StatConfig {

    private static final StatConfig INSTANCE = new StatConfig();

    private final boolean enabled = true;

    public static StatConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
