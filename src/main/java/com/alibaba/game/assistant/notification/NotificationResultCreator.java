/*
 * Parcelable creator for NotificationResult. Rebuilding delegates to the
 * NotificationResult(Parcel) constructor, and newArray returns an array of the requested size
 * whose slots are all null.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationResultCreator implements Parcelable.Creator<NotificationResult> {

    @Override
    public NotificationResult createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public NotificationResult[] newArray(int size) {
        return createArray(size);
    }

    public NotificationResult readFromParcel(Parcel parcel) {
        return new NotificationResult(parcel);
    }

    public NotificationResult[] createArray(int size) {
        return new NotificationResult[size];
    }
}
