/*
 * Queues the event with the mode as its business type. For MODE_FORCED only, it then flushes the
 * whole queue, including earlier events.
 */
package cn.brivovia.library.stat.event;

/**
 * 事件上传："forced" 立即交出，其余随下次 flush 一起
 */
public class EventUploader {

    public static final String MODE_FORCED = "forced";

    public static void upload(String mode, StatEvent event) {
        StatReporter.report(mode, event);
        if (MODE_FORCED.equals(mode)) {
            StatReporter.flush();
        }
    }
}
