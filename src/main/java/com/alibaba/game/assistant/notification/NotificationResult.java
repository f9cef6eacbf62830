/*
 * Parcelable value object for one push notification: id, subtype, texts, target location, validity
 * and display times, and icon url, written and read field by field in declaration order.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条要显示的推送通知，由 PushMessage.toNotificationResult 生成
 */
public class NotificationResult implements Parcelable {

    public int id;

    public int subtype;

    public String title;

    public String summary;

    public String targetLocation;

    /**
     * startTime and endTime are longs, while showStartTime and showEndTime are strings; both pairs
     * are copied into the stored NotificationRecord.
     */
    public long startTime;

    public long endTime;

    public String showStartTime;

    public String showEndTime;

    public long displayTime;

    public String iconUrl;

    /**
     * Leaves every field at its default value (0 or null) for the caller to fill in.
     */
    public NotificationResult() {
    }

    /**
     * Reads in the order writeToParcel wrote.
     */
    NotificationResult(Parcel in) {
        this.id = in.readInt();
        this.subtype = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.targetLocation = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.showStartTime = in.readString();
        this.showEndTime = in.readString();
        this.displayTime = in.readLong();
        this.iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.subtype);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.targetLocation);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.showStartTime);
        dest.writeString(this.showEndTime);
        dest.writeLong(this.displayTime);
        dest.writeString(this.iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationResult> CREATOR = new NotificationResultCreator();
}
