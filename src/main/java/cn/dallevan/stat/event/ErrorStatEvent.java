/*
 * Builds error report events that carry the class, method and message text alongside the static
 * device values and runtime values.
 */
package cn.dallevan.stat.event;

/**
 * 错误信息事件.
 */
public class ErrorStatEvent extends BaseStatEvent {
    /**
     * Leaves the type at 0, while the base constructor still gathers runtime values.
     */
    public ErrorStatEvent() {
    }

    public ErrorStatEvent(int logType) {
        super(logType);
    }

    public static ErrorStatEvent create(int logType, String content,
                                                String className, String methodName) {
        ErrorStatEvent errorStatEvent = new ErrorStatEvent(logType);
        errorStatEvent.putConstants();
        errorStatEvent.putParam("claz", className)
                .putParam("method", methodName)
                .putParam("content", content);
        return errorStatEvent;
    }

}
