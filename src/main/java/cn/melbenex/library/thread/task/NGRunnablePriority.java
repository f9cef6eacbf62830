/*
 * Three priorities with values 3, 2 and 1; a larger value ranks higher in
 * NGRunnable.comparePriority.
 */
package cn.melbenex.library.thread.task;

public enum NGRunnablePriority {

    HIGHER(3), NORMAL(2), LOWER(1);

    private int value;

    NGRunnablePriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static String toDisplayName(NGRunnablePriority priority) {
        // Both null and LOWER display as Lower.
        return priority == HIGHER ? "Higher" : (priority == NORMAL ? "Normal" : "Lower");
    }
}
