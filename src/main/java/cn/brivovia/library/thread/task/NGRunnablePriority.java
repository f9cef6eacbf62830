/*
 * Priority levels whose numeric values drive PriorityRunnable comparisons; a larger value means a
 * higher priority.
 */
package cn.brivovia.library.thread.task;

public enum NGRunnablePriority {
    HIGHER(3), NORMAL(2), LOWER(1);

    private int value;
    NGRunnablePriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null falls through to Lower.
     */
    public static String toLabel(NGRunnablePriority priority) {
        if (priority == HIGHER) {
            return "Higher";
        } else if (priority == NORMAL) {
            return "Normal";
        } else {
            return "Lower";
        }
    }
}
