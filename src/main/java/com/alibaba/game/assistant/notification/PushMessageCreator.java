/*
 * Supplies PushMessage's Parcel factory: it creates single messages from a Parcel and empty
 * PushMessage arrays of the requested size during Android unparceling.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PushMessage through its Parcel constructor.
 */
final class PushMessageCreator implements Parcelable.Creator<PushMessage> {

    @Override
    public PushMessage createFromParcel(Parcel source) {
        return new PushMessage(source);
    }

    @Override
    public PushMessage[] newArray(int size) {
        return new PushMessage[size];
    }
}
