/*
 * Parcelable description of one package download, built from package data and passed to the
 * download notifier, the completion notification's intent and the install service. All nine fields
 * travel through the Parcel, including the derived ids and filePath.
 */
package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个游戏包的下载记录：H5 传入的包信息，以及下载与安装用到的本地文件、任务和通知 id
 */
public class SimpleDownloadRecord implements Parcelable {

    public int itemId;

    public String pkgName;

    public String url;

    /**
     * Must be positive, together with both hashes, for DownloadManager to attach its integrity
     * check.
     */
    public long fileLength;

    public String headMd5;

    public String tailCrc;

    /**
     * The local file, set by DownloadManager when the task is added.
     */
    public String filePath;

    /**
     * The same url gives the same id, so a repeated request finds its running task and notification.
     */
    public int downloadId;

    public int notificationId;

    public SimpleDownloadRecord(int pkgId, String pkgName, String url, long fileLength, String headMd5, String tailCrc) {
        this.itemId = pkgId;
        this.pkgName = pkgName;
        this.url = url;
        this.fileLength = fileLength;
        this.headMd5 = headMd5;
        this.tailCrc = tailCrc;
        // Derived from the url alone, so a different itemId or name with the same url does not
        // give a new id; the value may be negative.
        this.downloadId = url.hashCode();
        // The notification id equals the download id, so the download maps and the notification
        // manager use the same key for a record.
        this.notificationId = downloadId;
    }

    /**
     * Reads in the order writeToParcel wrote.
     */
    SimpleDownloadRecord(Parcel in) {
        this.itemId = in.readInt();
        this.pkgName = in.readString();
        this.url = in.readString();
        this.fileLength = in.readLong();
        this.headMd5 = in.readString();
        this.tailCrc = in.readString();
        this.filePath = in.readString();
        this.downloadId = in.readInt();
        this.notificationId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        dest.writeString(this.pkgName);
        dest.writeString(this.url);
        dest.writeLong(this.fileLength);
        dest.writeString(this.headMd5);
        dest.writeString(this.tailCrc);
        dest.writeString(this.filePath);
        dest.writeInt(this.downloadId);
        dest.writeInt(this.notificationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimpleDownloadRecord> CREATOR = new SimpleDownloadRecordCreator();
}
