/*
 * Adds the code and timing fields that the dao stores and reads to the base notification fields.
 * The twelve-argument constructor takes its values in the dao's SELECT column order.
 */
package com.alibaba.game.assistant.notification;

public class NotificationRecord extends NotificationBase{
    public int code;

    public long showTime;

    public long lastUpdateTime;

    public long readTime;

    public int sendState;

    public int retryCount;

    /**
     * Defaults to -1 rather than 0; neither constructor sets it, and the dao neither stores nor
     * reads it.
     */
    public int priority = -1;

    public int flags;

    public String logoUrl;

    public NotificationRecord() {}

    public NotificationRecord(int code, int type,
                                     String title, String content,
                                     long showTime, String url, int status,
                                     long valid_start, long valid_end, String show_start, String show_end, String logo_url) {
        this.type = type;
        this.code = code;
        this.title = title;
        this.content = content;
        this.showTime = showTime;
        this.url = url;
        this.status = status;
        this.validStart = valid_start;
        this.validEnd = valid_end;
        this.showStart = show_start;
        this.showEnd = show_end;
        this.logoUrl = logo_url;
    }

}
