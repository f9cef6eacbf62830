/*
 * Defines the mode a download task is created with, chosen per task.
 */
package cn.uc.downloadlib.parameter;

public class Constant {
    /**
     * NEW_TASK starts from byte 0; CONTINUE_TASK keeps what was saved and must not lose it.
     */
    public enum CreateTaskMode {
        NEW_TASK, CONTINUE_TASK
    }
}
