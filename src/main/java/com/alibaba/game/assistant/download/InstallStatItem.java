/*
 * Parcelable framework message that carries one install statistic as type, item id and value,
 * written and read back in that order; CREATOR rebuilds it from a Parcel.
 */
package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.framework.basic.FrameworkMessage;

/**
 * 一条安装统计：type 1 安装前检查，2 无结果地启动安装器，3 安装结果
 */
public class InstallStatItem extends FrameworkMessage implements Parcelable {

    public int type;

    public String itemId;

    public int value;

    /**
     * The read order must match writeToParcel.
     */
    InstallStatItem(Parcel in) {
        this.type = in.readInt();
        this.itemId = in.readString();
        this.value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.itemId);
        dest.writeInt(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InstallStatItem> CREATOR = new InstallStatItemCreator();
}
